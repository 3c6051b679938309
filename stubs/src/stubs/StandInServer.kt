/*
 * Stand-in for the app's outside servers (TMDB v3, plex.tv sign-in, a Plex Media Server, the
 * backup server and the update server), for runs and tests on this machine. One JDK HttpServer on
 * 127.0.0.1 with a free port serves each under its own path prefix, from the catalogue in
 * stubs/catalogue.json, and start() points the app's clients at it through system properties.
 * TVMaze is not served (no caller of the app reaches it), but its client is pointed here too, so
 * that no run calls the public service.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Answers the app's HTTP clients from one small catalogue, picking a handler by the first path
 * segment and building JSON in the shape the app reads. Unlike the real services, it keeps no
 * outside data, and every date it gives is counted from today in London. Sign-in tokens, PINs and
 * backups live only in memory, so they are lost when the process ends.
 */
object StandInServer {
    /** TMDB pages hold 20 items; this small catalogue uses 3 so that page 2 has rows too. */
    private const val PAGE_SIZE = 3

    /** Release window of movie/now_playing, in days before today. */
    private const val NOW_PLAYING_DAYS = 60

    private val gson = Gson()
    private lateinit var catalogue: JsonObject
    private lateinit var base: String

    private class Pin(val id: Long, val code: String, val clientId: String?, var checks: Int = 0, var token: String? = null)
    private val pins = ConcurrentHashMap<Long, Pin>()
    private val nextPinId = AtomicLong(1000)
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val backups = ConcurrentHashMap<String, ByteArray>()

    /**
     * Starts the server once and sets tvtime.tmdb.url, tvtime.tmdb.image.url, tvtime.tvmaze.url,
     * tvtime.plextv.url, tvtime.backup.url and tvtime.update.url; returns its base URL
     * (http://127.0.0.1:PORT/). Later calls, from any class loader, return the running one's.
     */
    @Synchronized
    fun start(): String {
        System.getProperty("tvtime.tmdb.url")?.let { return it.removeSuffix("tmdb/3/") }
        catalogue = JsonParser.parseString(File("stubs/catalogue.json").readText()).asJsonObject
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                send(exchange, 500, error(e.toString()))
            }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/"
        System.setProperty("tvtime.tmdb.image.url", "${base}tmdb/t/p/")
        System.setProperty("tvtime.tvmaze.url", "${base}tvmaze/")
        System.setProperty("tvtime.plextv.url", "${base}plextv/")
        System.setProperty("tvtime.backup.url", "${base}backup/")
        System.setProperty("tvtime.update.url", "${base}update/")
        System.setProperty("tvtime.tmdb.url", "${base}tmdb/3/")
        return base
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = params(ex.requestURI.rawQuery)
        val parts = path.trim('/').split('/')
        when (parts[0]) {
            "tmdb" -> if (parts.getOrNull(1) == "t") sendImage(ex, path) else tmdb(ex, parts.drop(2), query)
            "plextv" -> plexTv(ex, parts.drop(1))
            "plex" -> plexServer(ex, parts.drop(1), query)
            "backup" -> backup(ex, parts.drop(1))
            "update" -> update(ex, parts.drop(1))
            else -> send(ex, 404, error("no stand-in at $path"))
        }
    }

    // ---- TMDB v3 ----

    private fun tmdb(ex: HttpExchange, p: List<String>, q: Map<String, String>) {
        // Any non-blank api_key passes, unlike TMDB, which rejects a key it has not issued. A key
        // sent only as a Bearer header, which TMDB accepts, is refused here.
        if (q["api_key"].isNullOrBlank()) return send(ex, 401, error("Invalid API key: You must be granted a valid key."))
        val page = q["page"]?.toIntOrNull() ?: 1
        val shows = list("shows")
        val movies = list("movies")
        fun byId(items: List<JsonObject>, id: String?) = items.firstOrNull { it["id"].asString == id }
        val body: JsonElement? = when {
            p == listOf("trending", "tv", "week") || p == listOf("tv", "popular") ->
                page(shows.sortedByDescending { it["popularity"].asDouble }, page, ::showSummary)
            p == listOf("trending", "movie", "week") || p == listOf("movie", "popular") ->
                page(movies.sortedByDescending { it["popularity"].asDouble }, page, ::movieSummary)
            p == listOf("tv", "top_rated") -> page(shows.sortedByDescending { it["vote_average"].asDouble }, page, ::showSummary)
            p == listOf("movie", "top_rated") -> page(movies.sortedByDescending { it["vote_average"].asDouble }, page, ::movieSummary)
            p == listOf("tv", "airing_today") ->
                page(shows.filter { show -> episodes(show).any { it.day == 0L } }, page, ::showSummary)
            p == listOf("movie", "now_playing") ->
                page(movies.filter { it["day"].asLong in -NOW_PLAYING_DAYS..0 }, page, ::movieSummary)
            p.size == 2 && p[0] == "search" && p[1] in setOf("tv", "movie") -> {
                val words = q["query"].orEmpty().trim()
                val items = if (p[1] == "tv") shows else movies
                val key = if (p[1] == "tv") "name" else "title"
                val hits = items.filter { words.isNotEmpty() && it[key].asString.contains(words, ignoreCase = true) }
                page(hits, page, if (p[1] == "tv") ::showSummary else ::movieSummary)
            }
            p.size == 3 && p[0] == "tv" && p[2] == "recommendations" -> byId(shows, p[1])?.let { show ->
                // Shows sharing a genre with the given one, best rated first.
                val genres = show["genres"].asJsonArray.map { it.asString }.toSet()
                page(shows.filter { it !== show && it["genres"].asJsonArray.any { g -> g.asString in genres } }
                    .sortedByDescending { it["vote_average"].asDouble }, page, ::showSummary)
            }
            p.size == 2 && p[0] == "tv" -> byId(shows, p[1])?.let { showDetails(it, "credits" in q["append_to_response"].orEmpty().split(',')) }
            p.size == 4 && p[0] == "tv" && p[2] == "season" -> byId(shows, p[1])?.let { seasonDetails(it, p[3].toIntOrNull()) }
            p.size == 2 && p[0] == "movie" -> byId(movies, p[1])?.let(::movieDetails)
            p.size == 2 && p[0] == "person" -> byId(list("people"), p[1])?.let(::person)
            else -> null
        }
        if (body == null) send(ex, 404, error("The resource you requested could not be found.")) else send(ex, 200, body)
    }

    private class Episode(val id: Int, val season: Int, val number: Int, val name: String, val day: Long?)

    /** Every episode of a show in catalogue order; ids are numbered across the catalogue. */
    private fun episodes(show: JsonObject): List<Episode> {
        var id = 900_000 + list("shows").indexOf(show) * 1000
        return show["seasons"].asJsonArray.map { it.asJsonObject }.flatMap { season ->
            season["episodes"].asJsonArray.mapIndexed { i, e ->
                val o = e.asJsonObject
                Episode(++id, season["season_number"].asInt, i + 1, o["name"].asString, o["day"].takeUnless { it.isJsonNull }?.asLong)
            }
        }
    }

    /**
     * TMDB gives fixed air and release dates, but here each catalogue day is an offset from
     * today's date in London, so the same item's dates change from one run to the next.
     */
    private fun date(day: Long?): String? = day?.let { LocalDate.now(ZoneId.of("Europe/London")).plusDays(it).toString() }

    private fun showSummary(show: JsonObject) = JsonObject().apply {
        copy(show, this, "id", "name", "overview", "poster_path", "backdrop_path", "vote_average", "popularity")
        addProperty("first_air_date", date(episodes(show).filter { it.season > 0 }.mapNotNull { it.day }.minOrNull()))
    }

    /** With [credits], the cast is the catalogue's actors whose known_for names the show. */
    private fun showDetails(show: JsonObject, credits: Boolean) = showSummary(show).apply {
        val eps = episodes(show)
        copy(show, this, "status")
        add("genres", genres(show))
        addProperty("last_air_date", date(eps.mapNotNull { it.day }.filter { it <= 0 }.maxOrNull()))
        addProperty("number_of_episodes", eps.count { it.season > 0 })
        add("seasons", JsonArray().apply {
            eps.groupBy { it.season }.forEach { (n, seasonEps) ->
                add(JsonObject().apply {
                    addProperty("season_number", n)
                    addProperty("name", if (n == 0) "Specials" else "Season $n")
                    addProperty("overview", "Season $n of ${show["name"].asString}.")
                    addProperty("poster_path", show["poster_path"].asString.replace("-poster", "-s$n-poster"))
                    addProperty("air_date", date(seasonEps.mapNotNull { it.day }.minOrNull()))
                    addProperty("episode_count", seasonEps.size)
                })
            }
        })
        if (credits) add("credits", JsonObject().apply {
            add("cast", JsonArray().apply {
                list("people").filter { it["known_for_department"].asString == "Acting" && show["id"] in it["known_for"].asJsonArray }
                    .forEach { add(JsonObject().apply { copy(it, this, "id", "name", "character", "profile_path") }) }
            })
        })
    }

    private fun seasonDetails(show: JsonObject, season: Int?): JsonObject? {
        val eps = episodes(show).filter { it.season == season }
        if (eps.isEmpty()) return null
        return JsonObject().apply {
            addProperty("season_number", season)
            add("episodes", JsonArray().apply {
                eps.forEach { e ->
                    add(JsonObject().apply {
                        addProperty("id", e.id)
                        addProperty("season_number", e.season)
                        addProperty("episode_number", e.number)
                        addProperty("name", e.name)
                        addProperty("overview", "${show["name"].asString}, season ${e.season} episode ${e.number}: ${e.name}.")
                        addProperty("still_path", "/still-${e.id}.jpg")
                        addProperty("air_date", date(e.day))
                        addProperty("vote_average", 7.0 + (e.id % 20) / 10.0)
                    })
                }
            })
        }
    }

    private fun movieSummary(movie: JsonObject) = JsonObject().apply {
        copy(movie, this, "id", "title", "overview", "poster_path", "backdrop_path", "vote_average", "popularity")
        addProperty("release_date", date(movie["day"].asLong))
    }

    private fun movieDetails(movie: JsonObject) = movieSummary(movie).apply {
        copy(movie, this, "runtime")
        add("genres", genres(movie))
        addProperty("status", "Released")
    }

    private fun person(person: JsonObject) = JsonObject().apply {
        copy(person, this, "id", "name", "biography", "birthday", "place_of_birth", "profile_path", "known_for_department")
    }

    private fun genres(item: JsonObject) = JsonArray().apply {
        // Genre ids here come from a hash of the genre name, so they do not match TMDB's fixed
        // genre ids.
        item["genres"].asJsonArray.forEach { g -> add(JsonObject().apply { addProperty("id", g.asString.hashCode() and 0xffff); add("name", g) }) }
    }

    private fun page(items: List<JsonObject>, page: Int, map: (JsonObject) -> JsonObject) = JsonObject().apply {
        // Unlike TMDB's paged lists, this object has no total_pages or total_results, so a client
        // cannot learn from it how many pages exist.
        addProperty("page", page)
        add("results", JsonArray().apply { items.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { add(map(it)) } })
    }

    /** A small PNG whose colour comes from the image path, so each poster looks different. */
    private fun sendImage(ex: HttpExchange, path: String) {
        // The size segment and the file extension of the path are ignored. Every image is the same
        // 2 by 3 PNG, whereas TMDB serves the actual picture at the requested width.
        val image = BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 2) for (y in 0 until 3) image.setRGB(x, y, path.hashCode() and 0xffffff)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        send(ex, 200, bytes, "image/png")
    }

    // ---- plex.tv sign-in ----

    private fun plexTv(ex: HttpExchange, p: List<String>) {
        val clientId = ex.requestHeaders.getFirst("X-Plex-Client-Identifier")
        when {
            ex.requestMethod == "POST" && p == listOf("api", "v2", "pins") -> {
                val id = nextPinId.incrementAndGet()
                // These PINs never expire and stay in the map for the whole run, while plex.tv
                // PINs expire after a while.
                val pin = Pin(id, UUID.randomUUID().toString().filter { it.isLetterOrDigit() }.take(4).uppercase(), clientId)
                pins[id] = pin
                send(ex, 201, pinJson(pin))
            }
            p.size == 4 && p.take(3) == listOf("api", "v2", "pins") -> {
                val pin = pins[p[3].toLongOrNull()]?.takeIf { it.clientId == clientId }
                    ?: return send(ex, 404, error("Pin not found"))
                // The PIN counts as linked on the account once it has been checked before, as if
                // the user entered the code between two checks.
                synchronized(pin) {
                    if (pin.checks++ > 0 && pin.token == null) pin.token = UUID.randomUUID().toString().replace("-", "").also { tokens.add(it) }
                }
                send(ex, 200, pinJson(pin))
            }
            p == listOf("api", "v2", "resources") -> {
                val token = ex.requestHeaders.getFirst("X-Plex-Token")
                if (token !in tokens) return send(ex, 401, error("Invalid token"))
                send(ex, 200, JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("name", "Stand-in Plex Media Server")
                        addProperty("product", "Plex Media Server")
                        addProperty("provides", "server")
                        addProperty("clientIdentifier", "stand-in-server")
                        addProperty("accessToken", token)
                        add("connections", JsonArray().apply { add(JsonObject().apply { addProperty("uri", "${base}plex") }) })
                    })
                })
            }
            else -> send(ex, 404, error("Not found"))
        }
    }

    private fun pinJson(pin: Pin) = JsonObject().apply {
        addProperty("id", pin.id)
        addProperty("code", pin.code)
        addProperty("authToken", pin.token)
    }

    // ---- Plex Media Server ----

    private val sections = listOf(Triple("1", "Movies", "movie"), Triple("2", "TV Shows", "show"))

    private fun plexServer(ex: HttpExchange, p: List<String>, q: Map<String, String>) {
        val token = ex.requestHeaders.getFirst("X-Plex-Token")
        if (token !in tokens) return send(ex, 401, error("Unauthorized"))
        val library = list("movies").filter { it["plex"]?.asBoolean == true }.map { "movie" to it } +
            list("shows").filter { it["plex"]?.asBoolean == true }.map { "show" to it }
        val body = when {
            p == listOf("library", "sections") -> JsonObject().apply {
                add("Directory", JsonArray().apply {
                    sections.forEach { (key, title, type) ->
                        add(JsonObject().apply { addProperty("key", key); addProperty("title", title); addProperty("type", type) })
                    }
                })
            }
            p.size == 4 && p.take(2) == listOf("library", "sections") && p[3] == "all" -> {
                val type = sections.firstOrNull { it.first == p[2] }?.third ?: return send(ex, 404, error("No such section"))
                metadata(library.filter { it.first == type })
            }
            // Matches go straight into Metadata, whereas a Plex Media Server's hub search groups
            // its results into Hub entries.
            p == listOf("hubs", "search") -> {
                val words = q["query"].orEmpty().trim()
                val hits = library.filter { (_, item) -> words.isNotEmpty() && title(item).contains(words, ignoreCase = true) }
                metadata(hits.take(q["limit"]?.toIntOrNull() ?: hits.size))
            }
            else -> return send(ex, 404, error("Not found"))
        }
        // The answer is always JSON, whatever the Accept header asks for, while a Plex Media
        // Server answers in XML unless JSON is requested.
        send(ex, 200, JsonObject().apply { add("MediaContainer", body) })
    }

    private fun metadata(items: List<Pair<String, JsonObject>>) = JsonObject().apply {
        addProperty("size", items.size)
        add("Metadata", JsonArray().apply {
            items.forEach { (type, item) ->
                val id = item["id"].asInt
                val day = if (type == "movie") item["day"].asLong else episodes(item).mapNotNull { it.day }.minOrNull()
                add(JsonObject().apply {
                    addProperty("ratingKey", id.toString())
                    addProperty("title", title(item))
                    addProperty("year", date(day)?.take(4)?.toInt())
                    addProperty("type", type)
                    addProperty("guid", "plex://$type/${Integer.toHexString(id)}")
                    add("Guid", JsonArray().apply {
                        add(JsonObject().apply { addProperty("id", "tmdb://$id") })
                        item["imdb_id"]?.let { imdb -> add(JsonObject().apply { addProperty("id", "imdb://${imdb.asString}") }) }
                    })
                })
            }
        })
    }

    private fun title(item: JsonObject) = (item["name"] ?: item["title"]).asString

    // ---- backup server ----

    private fun backup(ex: HttpExchange, p: List<String>) {
        if (p.size != 2 || p[0] != "backups") return send(ex, 404, error("Not found"))
        val device = p[1]
        when (ex.requestMethod) {
            "POST" -> {
                backups[device] = ex.requestBody.readBytes()
                send(ex, 200, JsonObject().apply { addProperty("success", true) })
            }
            else -> backups[device]?.let { send(ex, 200, it, "application/gzip") }
                ?: send(ex, 404, error("No backup for $device"))
        }
    }

    // ---- update server ----

    /**
     * The served version comes from the system property tvtime.standin.update.version, read on
     * each request (default 2.7.0, newer than the app), so a test can also serve the app's own.
     */
    private fun update(ex: HttpExchange, p: List<String>) {
        val version = System.getProperty("tvtime.standin.update.version", "2.7.0")
        when (p) {
            listOf("version.json") -> send(ex, 200, JsonObject().apply {
                addProperty("versionCode", version.split('.').fold(0) { code, part -> code * 100 + (part.toIntOrNull() ?: 0) })
                addProperty("versionName", version)
                addProperty("apkUrl", "${base}update/TvTime.apk")
                addProperty("changelog", "Version $version.")
            })
            listOf("TvTime.apk") -> send(ex, 200, ByteArrayOutputStream().also { out ->
                ZipOutputStream(out).use { zip ->
                    zip.putNextEntry(ZipEntry("version.txt"))
                    zip.write(version.toByteArray())
                    zip.closeEntry()
                }
            }.toByteArray(), "application/vnd.android.package-archive")
            else -> send(ex, 404, error("Not found"))
        }
    }

    // ---- helpers ----

    private fun list(name: String) = catalogue[name].asJsonArray.map { it.asJsonObject }

    private fun copy(from: JsonObject, to: JsonObject, vararg keys: String) = keys.forEach { to.add(it, from[it] ?: JsonNull.INSTANCE) }

    private fun error(message: String) = JsonObject().apply { addProperty("success", false); addProperty("status_message", message) }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement) =
        send(ex, status, gson.toJson(body).toByteArray(), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.requestBody.readBytes()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

/** Surefire runs this before any test, so every test and the app's own start talk to the stand-ins. */
class StandInRunListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        StandInServer.start()
    }
}

