// Stands in for the Pulse tracker's servers: the SDK configuration host (android-config.json), the identity
// service CIS (api/v1/identify) and the event data collector (api/v1/track); and for the LinkPulse pixel endpoint.
// Loopback only, on a free port or the one given (18490 for the app, see res/values/tracking.xml); started by the tests. It keeps
// what it receives.
package stubs.pulse

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

class PulseServer(port: Int = 0) {
    class Received(val path: String, val query: String?, val headers: Map<String, String>, val body: String, val gzipped: Boolean)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val base: String get() = "http://127.0.0.1:${server.address.port}/"
    val configUrl: String get() = base + "config/"
    val linkPulseUrl: String get() = base + "linkpulse"

    val identifyRequests = CopyOnWriteArrayList<Received>()
    val trackRequests = CopyOnWriteArrayList<Received>()
    val linkPulseRequests = CopyOnWriteArrayList<Received>()

    /** Status the collector answers with; anything but 200 makes the SDK retry. Refused requests are only counted. */
    @Volatile var trackStatus = 200
    @Volatile var trackAttempts = 0

    /** The service's own tracking consent for the device; the app's wish (doTracking sent) is kept apart by the SDK. */
    @Volatile var doTracking = true

    /** Every event the collector accepted, one JSON object each. */
    val events: List<JsonObject>
        get() = trackRequests.flatMap { r ->
            val json = JsonParser.parseString(r.body)
            if (json.isJsonArray) json.asJsonArray.map { it.asJsonObject } else listOf(json.asJsonObject)
        }

    fun start(): PulseServer {
        server.createContext("/config/android-config.json") { ex ->
            val config = JsonObject().apply {
                addProperty("cis", base + "cis/")
                addProperty("datacollector", base + "collector/")
                addProperty("minVersion", 1)
                addProperty("cisRefreshInterval", 1800000)
            }
            answer(ex, 200, JsonObject().apply { add("default", config) }.toString())
        }
        server.createContext("/cis/api/v1/identify") { ex -> identify(ex, receive(ex, identifyRequests)) }
        server.createContext("/collector/api/v1/track") { ex ->
            trackAttempts++
            receive(ex, trackRequests)
            val status = trackStatus
            if (status != 200) trackRequests.removeAt(trackRequests.size - 1)
            answer(ex, status, "")
        }
        server.createContext("/linkpulse") { ex -> receive(ex, linkPulseRequests); answer(ex, 204, null) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Keeps the environment id the device sends, or gives it a new one; the JWE names environment and user. */
    private fun identify(ex: HttpExchange, request: Received) {
        val sent = JsonParser.parseString(request.body).asJsonObject
        fun text(name: String) = sent.get(name)?.takeUnless { it.isJsonNull }?.asString
        val environmentId = text("environmentId") ?: UUID.randomUUID().toString()
        val userId = text("userId")
        val data = JsonObject().apply {
            addProperty("environmentId", environmentId)
            addProperty("jwe", "jwe." + environmentId + "." + (userId ?: "anonymous"))
            addProperty("userId", userId)
            addProperty("doTracking", doTracking)
        }
        val envelope = JsonObject().apply {
            add("data", data)
            addProperty("status", "success")
            addProperty("type", "identify")
            addProperty("code", 200)
        }
        answer(ex, 200, envelope.toString())
    }

    private fun receive(ex: HttpExchange, into: MutableList<Received>): Received {
        val gzipped = ex.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val raw = ex.requestBody.readBytes()
        val body = if (gzipped) GZIPInputStream(raw.inputStream()).readBytes() else raw
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        return Received(ex.requestURI.path, ex.requestURI.rawQuery, headers, String(body, Charsets.UTF_8), gzipped)
            .also { into.add(it) }
    }

    private fun answer(ex: HttpExchange, status: Int, body: String?) {
        val bytes = body?.toByteArray() ?: ByteArray(0)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
    }
}
