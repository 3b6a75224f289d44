/*
 * Checks two routes to a DownloadJobService job in the platform JobScheduler. The first is
 * BootCompletedReceiver after ACTION_BOOT_COMPLETED, which depends on the use_auto_download
 * preference. The second is AutoDownloadScheduleWorker run by a real WorkManager. downloadJobs
 * keeps only pending jobs whose service class is DownloadJobService, so jobs of other services are
 * not counted.
 */
package com.velrotor.reader.receivers

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.AutoDownloadScheduleWorker
import com.velrotor.reader.base.network.DownloadJobService
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The auto download of the newest issue is scheduled after a boot when the user has it on, and by its worker. */
@RunWith(RobolectricTestRunner::class)
class AutoDownloadTest {
    /**
     * ContextHolder is constructed for its side effect on the app; the instance itself is
     * discarded.
     */
    private val app = RuntimeEnvironment.getApplication().also { ContextHolder(it) }
    private val jobs = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    private fun downloadJobs() = jobs.allPendingJobs.filter { it.service.className == DownloadJobService::class.java.name }

    @Test
    fun bootSchedulesTheHourlyDownloadJobOnlyWhenAutoDownloadIsOn() {
        ReaderPreferenceUtilities.putBoolean("com.velrotor.reader.use_auto_download", false)
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // With the preference off, a boot schedules no download job.
        assertEquals(0, downloadJobs().size)

        ReaderPreferenceUtilities.putBoolean("com.velrotor.reader.use_auto_download", true)
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // single() fails if the second boot left no job or more than one.
        val job = downloadJobs().single()
        assertTrue(job.isPeriodic)
        assertEquals(TimeUnit.HOURS.toMillis(1), job.intervalMillis)
        // The job is persisted, so the scheduler keeps it across the next reboot.
        assertTrue(job.isPersisted)
    }

    /**
     * Runs after every test; clearing the delegate lets WorkManager.getInstance go back to its
     * default instance in later tests.
     */
    @After
    fun appWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun scheduleWorkerWithoutARepositoryHandsOverToTheDownloadJob() {
        // WorkManager keeps the instance of the run's first app; the worker here must reach this app's job scheduler.
        val background = Executors.newSingleThreadExecutor()
        // WorkManager's executor and its task executor share one background thread, so the worker
        // runs off the main thread while the loop below waits for it.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor(background).build(), WorkManagerTaskExecutor(background)))
        // commit writes synchronously, so the flag is stored before the worker is enqueued.
        app.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).edit().putBoolean("auto_download_frenzy", true).commit()
        val request = OneTimeWorkRequest.Builder(AutoDownloadScheduleWorker::class.java).build()
        // result.get() blocks until the request has been stored, so the state read next exists.
        WorkManager.getInstance(app).enqueue(request).result.get()
        var state = WorkManager.getInstance(app).getWorkInfoById(request.id).get().state
        // Polls up to 200 times, 50 ms apart, about ten seconds in all, and idles the main looper
        // each round so anything posted to it can run.
        for (i in 0 until 200) {
            if (state.isFinished) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            state = WorkManager.getInstance(app).getWorkInfoById(request.id).get().state
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        // After the worker, exactly one download job is pending.
        assertEquals(1, downloadJobs().size)
    }
}
