/*
 * Contract through which a component injects a UniverseActivity; UniverseHiltActivity casts its
 * component to it.
 */
package dk.velrotor.news_modules;

public interface UniverseActivityInjector {
    void injectUniverseActivity(UniverseActivity activity);
}
