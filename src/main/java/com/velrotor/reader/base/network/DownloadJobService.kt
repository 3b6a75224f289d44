/*
 * The job checks the kiosk's provisional list on an IO thread and takes its first item. It starts
 * the download through AutoDownloadReceiverKtKt.startDownload, then reports to JobScheduler with
 * jobFinished. The companion schedules and cancels the periodic job under one id, and onStopJob
 * disposes the pending check.
 */
package com.velrotor.reader.base.network

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.Logging
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Hourly job of the auto download: in the download window it downloads the newest issue when it is new or replaces one. */
@AndroidEntryPoint
class DownloadJobService : Hilt_DownloadJobService() {

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var resources: AppResources

    /**
     * Only the latest check is kept, so that onStopJob can dispose it.
     */
    private var check: Disposable? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        // Returning false tells the system that no work is running, so this run ends; the debug
        // setting lets the job run at any hour.
        if (!isInDownloadWindow() && !DebugPrefsUtil.isAutoDownloadFrenzyEnabled()) return false
        check = kioskRepository.getProvisional()
            .subscribeOn(Schedulers.io())
            .subscribe({ provisionals ->
                val item = provisionals.provisionalItems.firstOrNull()
                if (item != null && (DownloadUtil.shouldDownload(item) || item.canThisReplaceAnExistingCatalog)) {
                    AutoDownloadReceiverKtKt.startDownload(authenticateManager, item, applicationContext)
                }
                // false means this run needs no retry; the periodic schedule still brings the next
                // run.
                jobFinished(params, false)
            }, { error ->
                Logging.error(this, "Auto download check failed", error)
                // true asks the scheduler to retry this run with its backoff.
                jobFinished(params, true)
            })
        // true means the work goes on in the subscription, which must end it with jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        check?.dispose()
        // true asks to reschedule the interrupted run.
        return true
    }

    companion object {
        private const val JOB_ID = 4711

        /** True in the night hours in which auto downloads run (AutoDownloadReceiver.DOWNLOAD_HOURS). */
        @JvmStatic
        fun isInDownloadWindow(): Boolean =
            Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in AutoDownloadReceiver.DOWNLOAD_HOURS

        /**
         * JobScheduler.schedule replaces a job with the same JOB_ID, so calling this again keeps a
         * single job.
         */
        @JvmStatic
        fun scheduleAutoDownloadJob(context: Context) {
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, DownloadJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .setPersisted(true)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }

        @JvmStatic
        fun cancelAutoDownloadJob(context: Context) {
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(JOB_ID)
        }
    }
}
