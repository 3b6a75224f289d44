package work

import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkerFactory

/**
 * The application's WorkManager factory: the Hilt-assisted workers come from [hiltWorkerFactory]; a worker
 * that no factory knows is made by WorkManager's default reflection.
 */
class AppWorkerFactory(hiltWorkerFactory: WorkerFactory) : DelegatingWorkerFactory() {
    init {
        addFactory(hiltWorkerFactory)
    }
}
