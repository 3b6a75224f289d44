/*
 * Builds an on-disk version 1 pulse database by hand with raw SQL. It then opens that file through
 * RepositoryDiModule with DATABASE_NAME pointing at it, so Room has to migrate it to the current
 * schema. The DAOs then read the migrated rows on a worker thread: the ready identity's token, the
 * oldest not-ready identity's id, and the oldest event with its identity reference and ready flag.
 */
package com.oblera.pulse.tracker.internal.repository

import android.database.sqlite.SQLiteDatabase
import com.oblera.pulse.tracker.environment.ConfigurationOptions
import com.oblera.pulse.tracker.environment.PulseEnvironment
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Migration1To2Test {

    @Test
    fun keepsReadyIdentitiesAndEvents() {
        val context = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("pulse-v1"), null).apply {
            // These definitions must match the version 1 schema, since Room checks the migrated
            // tables against the schema it expects.
            execSQL("CREATE TABLE `Identity` (`_id` INTEGER NOT NULL, `change_type` INTEGER NOT NULL, `environment_id` TEXT, `user_id` TEXT, `jwe_token` TEXT, `do_tracking_app` INTEGER NOT NULL, `do_tracking_cis` INTEGER NOT NULL, PRIMARY KEY(`_id`))")
            execSQL("CREATE TABLE `Event` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `body` TEXT NOT NULL, `identity_ref` INTEGER NOT NULL)")
            execSQL("CREATE INDEX `index_Event_identity_ref` ON `Event` (`identity_ref`)")
            // Row 0 has a jwe token and row 1 has none. The checks below expect row 0 as the last
            // ready identity and row 1 as the oldest not ready.
            execSQL("INSERT INTO Identity VALUES (0, 3, 'env-1', NULL, 'jwe-1', 1, 1), (1, 2, 'env-1', 'user', NULL, 1, 1)")
            execSQL("INSERT INTO Event (body, identity_ref) VALUES ('{}', 0)")
            // Room reads the version from user_version, so this is what makes it treat the file as
            // version 1 and migrate it on open.
            version = 1
            close()
        }
        val environment = PulseEnvironment.Builder(context, "test-provider")
            .configurationOption(ConfigurationOptions.DATABASE_NAME, "pulse-v1").build()
        val repository = RepositoryDiModule(PulseEnvironmentDiModule(environment))

        // Room refuses the main thread for an on-disk database.
        Executors.newSingleThreadExecutor().submit {
            // The get() at the end makes the test wait for this block. It also rethrows any
            // assertion failure from the worker thread, wrapped in an ExecutionException.
            assertEquals("jwe-1", repository.provideIdentityDao().getLastReady().jweToken)
            assertEquals(1L, repository.provideIdentityDao().getOldestNotReady().id)
            val event = repository.provideEventDao().getOldest()
            assertEquals(0L, event.identity)
            // The version 1 event has no ready state of its own; after migration it must read as
            // not ready.
            assertFalse(event.isReady)
        }.get()
    }
}
