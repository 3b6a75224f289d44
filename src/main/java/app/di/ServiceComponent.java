package app.di;

import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_GeneratedInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService_GeneratedInjector;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_GeneratedInjector;
import com.velrotor.reader.base.network.DownloadJobService_GeneratedInjector;
import com.velrotor.reader.base.network.DownloadService_GeneratedInjector;

/** One per service: injects the service. */
public abstract class ServiceComponent implements dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.components.ServiceComponent,
        AudioStreamingService_GeneratedInjector,
        AudioDownloadService_GeneratedInjector,
        AudioDownloadQueueService_GeneratedInjector,
        DownloadService_GeneratedInjector,
        DownloadJobService_GeneratedInjector {
}
