package com.velrotor.reader.base.audio

import android.util.Xml
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.podcastTimeFormatterFromFeed
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.getAllAudioConfigurationsForApp
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.threeten.bp.ZonedDateTime
import org.xmlpull.v1.XmlPullParser
import java.io.Reader
import java.io.StringReader
import java.net.URI

/**
 * The audio the app plays: podcasts read from their feeds and kept in the database, the narrated
 * articles of issues, and the items the player has handled (history and download state).
 */
class AudioRepository(
    private val database: DatabaseHelper,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val appResources: AppResources,
    private val teaserRepository: TeaserRepository,
    private val cacheApi: CacheApi,
    val preferences: AudioPreferences
) {

    /** Every item the player has handled, the latest completed first, again after each change. */
    fun getHistoryItemsFlow(): Flow<List<AudioItem>?> = podcastDaoHelper.getHistoryItemsFlow()

    fun setDownloadStateForAudioItem(audioItem: AudioItem, downloaded: Boolean) {
        podcastDaoHelper.setDownloadState(audioItem, downloaded)
    }

    fun getAudioItem(mediaId: String): AudioItem? = podcastDaoHelper.getAudioItem(mediaId)

    fun getAudioItemForMediaId(mediaId: String): AudioItem? = podcastDaoHelper.getAudioItem(mediaId)

    fun getPodcast(id: String): Podcast? = podcastDaoHelper.getPodcast(id)

    /**
     * The podcasts of the feed [fileName] in [directory]: the feed is read once and stored, then the
     * stored podcasts of that feed follow every change. When the feed can't be read, every stored
     * podcast is shown.
     */
    fun getPodcasts(directory: String, fileName: String): Flow<List<PodcastWithEpisodes>> = flow {
        val ids = refreshFeed(directory, fileName)
        emitAll(podcastDaoHelper.getPodcastsWithEpisodes().map { all -> all.filter { ids == null || it.podcast.id in ids } })
    }.flowOn(Dispatchers.IO)

    /** The podcasts of every feed the app configuration names, each feed read once first. */
    fun getAllPodcasts(): Flow<List<PodcastWithEpisodes>> = flow {
        getAllAudioConfigurationsForApp(AppConfig.getConfig()).forEach { refreshFeed(it.universeId, it.universeName) }
        emitAll(podcastDaoHelper.getPodcastsWithEpisodes())
    }.flowOn(Dispatchers.IO)

    /** The narrated articles of a downloaded issue, in page order; none when it isn't downloaded. */
    fun getNarratedArticles(customer: String, catalog: Int): Single<List<NarratedArticle>> =
        Single.fromCallable { narratedArticlesByRef(customer, catalog).values.flatten() }

    /** The narrated articles of an issue in the order of its teasers. */
    fun getTeasers(customer: String, catalog: Int): Single<List<NarratedArticle>> =
        teaserRepository.getTeasers(customer, catalog).map { teasers -> narratedArticlesOfTeasers(customer, catalog, teasers) }

    suspend fun getTeasersWithNarratedArticlesCoroutine(customer: String, catalog: Int): List<NarratedArticle> =
        narratedArticlesOfTeasers(customer, catalog, teaserRepository.getTeasersCoroutine(customer, catalog))

    private fun narratedArticlesOfTeasers(customer: String, catalog: Int, teasers: List<Teaser>): List<NarratedArticle> {
        val byRef = narratedArticlesByRef(customer, catalog)
        return teasers.sortedBy { it.priority }.flatMap { byRef[it.refID].orEmpty() }
    }

    private fun narratedArticlesByRef(customer: String, catalog: Int): Map<String?, List<NarratedArticle>> {
        val stored = database.getCatalog(customer, catalog) ?: return emptyMap()
        return database.getArticles(stored, null)
            .filter { !it.narratedArticles.isNullOrEmpty() }
            .associate { it.refID to it.narratedArticles.filterNotNull() }
    }

    /**
     * Reads the feed and stores its podcasts; returns their ids, null when it can't be read. The
     * feed is a podcast RSS document, or a JSON list of channels, each the url of its RSS document
     * (relative to the feed) and the group it is shown in: `[{"url": ..., "group": {"name": ..., "priority": ...}}]`.
     */
    private suspend fun refreshFeed(directory: String, fileName: String): Set<String>? {
        val url = appResources.getString(R.string.url_podcast_feed, appResources.getString(R.string.url_content_server), directory, fileName)
        return try {
            val body = cacheApi.getFeed(url).string()
            val groups = mutableListOf<PodcastGroup>()
            val podcasts = mutableListOf<Podcast>()
            if (body.trimStart().startsWith("[")) {
                val channels = JSONArray(body)
                for (i in 0 until channels.length()) {
                    val channel = channels.getJSONObject(i)
                    val group = channel.optJSONObject("group")
                    val groupName = group?.optString("name")?.ifEmpty { null } ?: "$directory/$fileName"
                    groups.add(PodcastGroup(groupName, group?.optInt("priority") ?: 0))
                    val channelUrl = URI(url).resolve(channel.getString("url")).toString()
                    podcasts.addAll(parsePodcastFeed(StringReader(cacheApi.getFeed(channelUrl).string()), groupName))
                }
            } else {
                groups.add(PodcastGroup("$directory/$fileName"))
                podcasts.addAll(parsePodcastFeed(StringReader(body), "$directory/$fileName"))
            }
            podcastDaoHelper.savePodcasts(groups.distinctBy { it.title }, podcasts)
            podcasts.map { it.id }.toSet()
        } catch (e: Exception) {
            Logging.error(this, "Could not read the podcast feed $url", e)
            null
        }
    }

    /** The channels of an RSS podcast feed, each a [Podcast] of [group] with its episodes. */
    internal fun parsePodcastFeed(reader: Reader, group: String): List<Podcast> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(reader)
        val podcasts = mutableListOf<Podcast>()
        var channel: MutableMap<String, String>? = null
        var item: MutableMap<String, String>? = null
        val items = mutableListOf<Map<String, String>>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            val name = parser.name
            when (parser.eventType) {
                XmlPullParser.START_TAG -> when {
                    name == "channel" -> { channel = mutableMapOf(); items.clear() }
                    name == "item" -> item = mutableMapOf()
                    name == "enclosure" -> item?.put("enclosure", parser.getAttributeValue(null, "url").orEmpty())
                    name == "itunes:image" -> (item ?: channel)?.put("image", parser.getAttributeValue(null, "href").orEmpty())
                    else -> {
                        val target = item ?: channel
                        if (target != null && name !in target) {
                            val text = readText(parser)
                            if (text != null) target[name] = text
                        }
                    }
                }
                XmlPullParser.END_TAG -> when (name) {
                    "item" -> { item?.let(items::add); item = null }
                    "channel" -> channel?.let { podcasts.add(toPodcast(it, items, group)) }
                }
            }
        }
        return podcasts
    }

    private fun readText(parser: XmlPullParser): String? =
        if (parser.next() == XmlPullParser.TEXT) parser.text.trim() else null

    private fun toPodcast(channel: Map<String, String>, items: List<Map<String, String>>, group: String): Podcast {
        val id = channel["title"].orEmpty()
        val podcast = Podcast(id, channel["title"], group, channel["description"], channel["image"])
        podcast.episodes = items.mapNotNull { item ->
            val audioUrl = item["enclosure"] ?: return@mapNotNull null
            PodcastEpisode(
                id = item["guid"] ?: audioUrl,
                podcastTitle = id,
                title = item["title"],
                author = item["itunes:author"] ?: item["author"],
                audioUrl = audioUrl,
                duration = parseDuration(item["itunes:duration"]),
                publishedDate = item["pubDate"]?.let { parseDate(it) },
                imageUrl = item["image"] ?: channel["image"]
            )
        }
        return podcast
    }

    private fun parseDate(text: String): ZonedDateTime? = try {
        ZonedDateTime.parse(text, podcastTimeFormatterFromFeed)
    } catch (e: Exception) {
        Logging.debug(this, "Unreadable episode date $text")
        null
    }

    /** Seconds of "hh:mm:ss", "mm:ss" or plain seconds; 0 when unreadable. */
    private fun parseDuration(text: String?): Long =
        text?.split(":")?.fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: return 0) } ?: 0
}
