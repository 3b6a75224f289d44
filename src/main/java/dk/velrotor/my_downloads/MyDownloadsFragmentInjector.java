/*
 * Contract through which a component injects a MyDownloadsFragment; MyDownloadsBaseFragment casts
 * its component to it.
 */
package dk.velrotor.my_downloads;

public interface MyDownloadsFragmentInjector {
  void injectMyDownloadsFragment(MyDownloadsFragment fragment);
}
