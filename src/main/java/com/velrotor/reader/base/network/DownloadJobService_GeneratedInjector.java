/*
 * A Hilt entry point installed in the service component. Its one method injects a
 * DownloadJobService, and @OriginatingElement ties it to that class.
 */
package com.velrotor.reader.base.network;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownloadJobService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface DownloadJobService_GeneratedInjector {
  void injectDownloadJobService(DownloadJobService downloadJobService);
}
