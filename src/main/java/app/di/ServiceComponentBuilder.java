/*
 * Narrows Hilt's builder so that service() chains on this type and build() returns this package's
 * ServiceComponent.
 */
package app.di;

import android.app.Service;

/** Makes a {@link ServiceComponent}. */
public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    @Override
    ServiceComponentBuilder service(Service service);

    @Override
    ServiceComponent build();
}
