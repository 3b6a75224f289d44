/*
 * Narrows Hilt's builder so that build() returns this package's ActivityRetainedComponent.
 */
package app.di;

/** Makes a {@link ActivityRetainedComponent}. */
public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    @Override
    ActivityRetainedComponent build();
}
