/*
 * Opens VelrotorDatabase with a file name, as a regular builder would, and round-trips podcast
 * groups, podcasts, episodes and audio items through their DAOs. The test runs inside runBlocking
 * on Dispatchers.IO, so the DAO calls run off the main thread, where Room refuses queries by
 * default. The checks cover relation loading, insert conflict behaviour per overload, selective
 * deletion and history ordering.
 */
package com.velrotor.reader.base.database

import androidx.room.Room
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VelrotorDatabaseTest {

    /**
     * Only id, podcast and progress vary; duration, unit, title pattern and publish time are
     * fixed. Equal arguments therefore build equal episodes, which the read-back comparison relies
     * on.
     */
    private fun episode(id: String, podcast: String, progress: Long = 0) = PodcastEpisode(
        id, podcast, title = "Episode $id", duration = 3, durationUnit = TimeUnit.MINUTES, progress = progress,
        publishedDate = ZonedDateTime.parse("2026-12-01T08:00:00+01:00[Europe/Copenhagen]")
    )

    @Test
    fun podcastsAndAudioItemsAreStoredAndReadBack() = runBlocking(Dispatchers.IO) {
        // Built as the app's module builds it; Room checks the schema against the entities on open.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), VelrotorDatabase::class.java, "velrotor_database").build()

        db.podcastGroupDao().insert(listOf(PodcastGroup("News", 2)))
        db.podcastDao().insert(listOf(Podcast("p1", "Morning", podcastGroup = "News"), Podcast("p2", "Evening")))
        db.podcastEpisodeDao().insert(listOf(episode("e1", "p1"), episode("e2", "p1"), episode("e3", "p2")))

        // Keyed by podcast id, so each podcast is checked whatever order they come back in.
        val stored = db.podcastDao().getPodcastsWithEpisodes().associateBy { it.podcast.id }
        // Compared as sets, since the order of episodes within the relation is not asserted.
        assertEquals(setOf("e1", "e2"), stored.getValue("p1").episodes.map { it.id }.toSet())
        // p1's group is found by the name News, and its priority reads back as 2.
        assertEquals(2, stored.getValue("p1").group!!.priority)
        // p2 named no group, so its relation is null.
        assertNull(stored.getValue("p2").group)
        val read = db.podcastEpisodeDao().getEpisode("e1")!!
        // The whole episode, including the zoned publish time, reads back equal to a freshly built
        // one.
        assertEquals(episode("e1", "p1"), read)
        assertEquals(TimeUnit.MINUTES, read.durationUnit)

        // A single insert replaces; a list insert of a stored key aborts.
        db.podcastEpisodeDao().insert(episode("e1", "p1", progress = 5000))
        // The single-item insert replaced e1, so its progress is now 5000.
        assertEquals(5000L, db.podcastEpisodeDao().getEpisode("e1")!!.progress)
        // Inserting e1 again inside a list throws, and runCatching turns the exception into a
        // failure.
        assertTrue(runCatching { db.podcastEpisodeDao().insert(listOf(episode("e1", "p1"))) }.isFailure)
        // Deletes p1's episodes other than e1, which removes only e2, so the count is 1.
        assertEquals(1, db.podcastEpisodeDao().deleteOtherEpisodes("p1", listOf("e1")))
        assertNull(db.podcastEpisodeDao().getEpisode("e2"))
        // e3 belongs to p2 and is untouched.
        assertEquals("e3", db.podcastEpisodeDao().getEpisode("e3")!!.id)

        // Completion times of 1000 and 2000 ms after the epoch decide the history order below.
        db.audioItemDao().insert(AudioItem("m1", "http://127.0.0.1/m1.mp3", lastCompletionDate = Instant.ofEpochMilli(1_000)))
        db.audioItemDao().insert(AudioItem("m2", "http://127.0.0.1/m2.mp3", lastCompletionDate = Instant.ofEpochMilli(2_000)))
        // Returns the number of rows updated: 1, for m1.
        assertEquals(1, db.audioItemDao().setDownloaded("m1", true))
        val history = db.audioItemDao().getHistoryItems()
        // The later completion comes first: m2 at 2000 ms before m1 at 1000 ms.
        assertEquals(listOf("m2", "m1"), history.map { it.mediaId })
        assertEquals(Instant.ofEpochMilli(1_000), history[1].lastCompletionDate)
        // The downloaded flag set on m1 shows up in the history read; m2 stays false.
        assertTrue(history[1].downloaded)
        assertFalse(history[0].downloaded)
        db.close()
    }
}
