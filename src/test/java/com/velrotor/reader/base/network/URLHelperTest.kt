package com.velrotor.reader.base.network

import com.sun.net.httpserver.HttpServer
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.utils.Replace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class URLHelperTest {

    @Before
    fun setUp() {
        ContextHolder(RuntimeEnvironment.getApplication())
    }

    @Test
    fun templateIsFilledWithCallerAndAppValues() {
        // The e-mail sharing template of ShareDialog, filled the way it fills it.
        val url = URLHelper.enrichUrl(Replace.`in`("https://news.example/email_sharing.php" +
                "?customer=[CUSTOMER]&catalog=[CATALOG]&article=[ARTICLE_REF]&native=1" +
                "&vl_app_id=[APP_ID]&vl_app_version=[VERSION]&vl_platform=[PLATFORM]"))
            .replaceOptional("CUSTOMER", "acme")
            .replaceOptional("CATALOG", 42)
            .replaceOptional("ARTICLE_REF", null)
            .format().toString()
        assertEquals("https://news.example/email_sharing.php?customer=acme&catalog=42&article=&native=1" +
                "&vl_app_id=com.velrotor.reader&vl_app_version=1.0&vl_platform=android", url)
    }

    @Test
    fun callerValuesWinOverDefaultsAndUnsetPlaceholdersStay() {
        // The Java dialect: values put before the defaults are added, and a number.
        val replace = Replace.of("q=[QUERY]&from=[OFFSET]&p=[PLATFORM]&limit=[LIMIT]")
        replace.put("PLATFORM", "tv")
        replace.setValue("QUERY", "[APP_ID]")
        URLHelper.addCommonParameters(replace)
        replace.setNumber("OFFSET", 20)
        assertEquals("q=[APP_ID]&from=20&p=tv&limit=[LIMIT]", replace.getResult().toString())
        assertEquals("http://a.example/[APP_ID]", URLHelper.prepareUrl("a.example/[APP_ID]").replace("com.velrotor.reader", "[APP_ID]"))
    }

    @Test
    fun urlChecksAndPasswordMasking() {
        assertTrue(URLHelper.isValidHttpUrl("https://news.example/a?b=1"))
        assertFalse(URLHelper.isValidHttpUrl("ftp://news.example/a"))
        assertFalse(URLHelper.isValidUrl("not a url"))
        assertEquals("https://h.example/auth?user=u&password=***&x=1",
            URLHelper.removePassword("https://h.example/auth?user=u&password=s3cret&x=1"))
        assertEquals("https://u:***@h.example/", URLHelper.removePassword("https://u:pw@h.example/"))
    }

    @Test
    fun failedAnswerIsThrownWithItsStatus() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val found = exchange.requestURI.path == "/info.html"
            val body = "<p>info</p>".toByteArray()
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) body.size.toLong() else -1)
            if (found) exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            URLHelper.fetch("$base/info.html").use { assertEquals("<p>info</p>", it.body!!.string()) }
            try {
                URLHelper.getHttpResponse("$base/gone.html")
                fail("a 404 must throw")
            } catch (e: HttpException) {
                assertEquals(404, e.statusCode)
            }
        } finally {
            server.stop(0)
        }
    }
}
