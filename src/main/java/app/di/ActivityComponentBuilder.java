/*
 * Narrows Hilt's builder so that activity() chains on this type and build() returns this package's
 * ActivityComponent.
 */
package app.di;

import android.app.Activity;

/** Makes a {@link ActivityComponent}. */
public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    @Override
    ActivityComponentBuilder activity(Activity activity);

    @Override
    ActivityComponent build();
}
