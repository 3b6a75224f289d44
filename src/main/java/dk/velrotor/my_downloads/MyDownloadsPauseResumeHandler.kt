/*
 * Starts the pause/resume toggle of a downloaded issue as a coroutine on the IO dispatcher. It
 * runs in the lifecycle scope of the holder's fragment, so the work is cancelled when that
 * fragment is destroyed.
 */
package dk.velrotor.my_downloads

import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.Catalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The pause/resume toggle of a downloaded issue in the my downloads grid. */
class MyDownloadsPauseResumeHandler {
    companion object {
        fun handle(holder: MyDownloadsViewHolder, catalog: Catalog, authenticateManager: AuthenticateManager) {
            // MyDownloadsDownloadToggleTask is passed as the coroutine body, so it must be a
            // suspend CoroutineScope receiver function.
            holder.fragment.lifecycleScope.launch(
                Dispatchers.IO,
                block = MyDownloadsDownloadToggleTask(holder, catalog, authenticateManager)
            )
        }
    }
}
