/*
 * Checks, once per WorkManager run, whether an automatic download should be set up and hands it
 * off. This happens only inside the download window, or when the debug frenzy flag is on. With a
 * kiosk repository, it asks for one provisional item; if that item qualifies, it stores the item
 * and the authenticate manager in AutoDownloadWorker's companion and enqueues that worker with a
 * connected-network constraint. With no repository, it schedules DownloadJobService through
 * JobScheduler instead. The scheduled flag carries the outcome of either branch to the return
 * value: success if something was scheduled, retry otherwise.
 */
package com.velrotor.reader.base.network

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworkMonitor
import com.velrotor.reader.base.utils.NetworksUtility

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.HttpException

class AutoDownloadScheduleWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Starts false on each worker instance; only the two scheduling paths set it, and doWork turns
     * false into Result.retry().
     */
    var scheduled = false
    @JvmField
    var authenticateManager: AuthenticateManager? = null

    @JvmField
    var kioskRepository: KioskRepository? = null
    /**
     * Holds the subscription to the provisional lookup; nothing in this class disposes it.
     */
    var checkProvisionalTask: Disposable? = null
    override fun doWork(): Result {

        Logging.debug(this, "Auto download schedule doWork")

        // Outside the window with the frenzy flag off, neither branch runs, scheduled stays false
        // and the result is retry.
        if (DownloadJobService.isInDownloadWindow() || DebugPrefsUtil.isAutoDownloadFrenzyEnabled()) {
            Logging.debug(this, "Auto download schedule success")

            if (kioskRepository != null) {

                Logging.debug(this, "Auto download schedule with kiosk repo")
                // Trampoline schedulers keep subscription and callbacks on the worker's own
                // thread; scheduled is read right after subscribe returns, so success depends on
                // the callback having run by then.
                checkProvisionalTask = kioskRepository?.getProvisionals(limit = 1)
                    ?.subscribeOn(Schedulers.trampoline())
                    ?.observeOn(Schedulers.trampoline())
                    ?.filter {
                        val provisional = it.provisionalItems.firstOrNull()
                        Logging.debug(this, "2 Auto download found this first provisional $provisional")
                        // Null when the list is empty, so any is null and the item is dropped;
                        // otherwise the item passes if it is later than now or can replace an
                        // existing catalog.
                        val any = provisional?.let { p ->
                            DownloadUtil.isLaterThanNow(p) || p.canThisReplaceAnExistingCatalog
                        }
                        any == true
                    }
                    ?.subscribe(
                        {
                            val provisional = it.provisionalItems.firstOrNull()
                            if (provisional != null) {

                                Logging.debug(this, "Auto download - AutoDownloadWorker 2")
                                // These companion fields are the only channel to
                                // AutoDownloadWorker, so they must be set before enqueue; a later
                                // run overwrites them.
                                AutoDownloadWorker.authenticateManager = authenticateManager
                                AutoDownloadWorker.provisional = provisional
                                val constraints = Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                                val workRequest =
                                    OneTimeWorkRequest.Builder(AutoDownloadWorker::class.java).setConstraints(constraints).build()
                                WorkManager.getInstance(applicationContext).enqueue(workRequest)
                                scheduled = true
                            }
                        },
                        {
                            // Errors are only logged; scheduled stays false, so this run ends in
                            // retry.
                            val networkMonitor = NetworkMonitor.isAvailable()

                            Logging.debug(
                                this,
                                "Auto download - NetworkMonitor.isAvailable()" + networkMonitor.toString()
                            )
                            Logging.debug(
                                this,
                                "Auto download - isNetworkAvailable " + NetworksUtility.isNetworkAvailable()
                            )
                            Logging.debug(
                                this,
                                "Auto download - connectionType " + NetworksUtility.getConnectionType()
                            )

                            if (it is HttpException) {
                                Logging.debug(
                                    this,
                                    "Auto download - retrofit2.adapter.rxjava2.HttpException"
                                )
                            }
                            Logging.debug(
                                this,
                                "Failed to find new catalog for auto download: $it"
                            )
                            Logging.debug(
                                this,
                                "Failed to find new catalog for auto download: ${it.cause}"
                            )
                            Logging.debug(
                                this,
                                "Failed to find new catalog for auto download: ${it.message}"
                            )
                        }
                    )
            } else {

                Logging.debug(this, "Auto download schedule without kiosk repo")

                val jobScheduler =
                    applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Job id 1 is fixed, so scheduling again replaces any pending job with that id
                // instead of adding another.
                val jobInfo = JobInfo.Builder(
                    1,
                    ComponentName(applicationContext, DownloadJobService::class.java)
                ).apply {
                    setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                }
                jobScheduler.schedule(jobInfo.build())
                scheduled = true
            }
        }

        return if (scheduled) {
            Logging.debug(this, "Auto download schedule - Result.success()")
            Result.success()
        } else {
            Logging.debug(this, "Auto download schedule - Result.retry()")
            Result.retry()
        }
    }
}
