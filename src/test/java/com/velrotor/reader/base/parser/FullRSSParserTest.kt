package com.velrotor.reader.base.parser

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File
import java.io.IOException
import java.util.TimeZone

class FullRSSParserTest {

    private val feed = """<?xml version="1.0" encoding="UTF-8"?>
        <rss version="2.0" xmlns:media="http://search.yahoo.com/mrss/">
          <channel><title>Live</title>
            <item>
              <title>Storm closes harbour</title>
              <link>http://127.0.0.1/a/1</link>
              <guid>a-1</guid>
              <description>Ferries cancelled</description>
              <category>News</category>
              <pubDate>Tue, 3 Mar 2020 09:05:07 +0000</pubDate>
              <media:content url="http://127.0.0.1/img/1.jpg?w=600" width="600" height="400"/>
            </item>
            <item>
              <title>Match report</title>
              <link>http://127.0.0.1/a/2</link>
              <category>Sport</category>
              <group>Weekend</group>
              <enclosure url="http://127.0.0.1/img/2.png" type="image/png"/>
            </item>
          </channel>
        </rss>"""

    private lateinit var zone: TimeZone

    @Before
    fun setUp() {
        zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    @Test
    fun feedBecomesFullRssItems() {
        val items = FullRSSParser(feed.toByteArray()).items
        assertEquals(2, items.size)

        val first = items[0]
        assertEquals("Storm closes harbour", first.title)
        assertEquals("http://127.0.0.1/a/1", first.url)
        assertEquals("a-1", first.getGUID())
        assertEquals("2020-03-03 09:05", first.published)
        assertEquals("2020-03-03", first.publishedDate)
        assertEquals("09:05", first.publishedTime)
        assertEquals("http://127.0.0.1/img/1.jpg?w=600", first.image)
        assertEquals(600, first.imageSize.width)
        assertEquals(400, first.imageSize.height)
        assertEquals("Ferries cancelled", first.teaser)
        assertEquals("News", first.group)
        assertTrue(first.getLocalImageName(first.image).endsWith(".jpg"))

        // No guid: the link stands in; no date: no time; the group element wins over the category.
        val second = items[1]
        assertEquals("http://127.0.0.1/a/2", second.getGuid())
        assertNull(second.publishedTime)
        assertEquals("Weekend", second.group)
        assertEquals("http://127.0.0.1/img/2.png", second.imageUrl)
        assertEquals(0, second.imageSize.width)
    }

    @Test
    fun openedItemStaysReadAcrossParses() {
        val item = FullRSSParser(feed.toByteArray()).parse()[1]
        assertFalse(item.isRead)
        item.hasBeenRead()
        assertTrue(FullRSSParser(feed.toByteArray()).parse()[1].isRead)
        assertFalse(FullRSSParser(feed.toByteArray()).parse()[0].isRead)
    }

    @Test
    fun aFeedsEntitiesReadNoLocalFile() {
        val secret = File.createTempFile("secret", ".txt").apply { writeText("do not share"); deleteOnExit() }
        val xml = """<?xml version="1.0"?><!DOCTYPE rss [<!ENTITY x SYSTEM "${secret.toURI()}">]>
            <rss version="2.0"><channel><item><title>Storm &x;</title></item></channel></rss>"""
        assertEquals("Storm", FullRSSParser(xml.toByteArray()).items.single().title.trim())
    }

    @Test(expected = IOException::class)
    fun brokenFeedFails() {
        FullRSSParser("<rss><channel><item>".toByteArray()).parse()
    }
}
