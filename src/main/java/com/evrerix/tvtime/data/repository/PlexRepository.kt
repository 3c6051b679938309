/*
 * Links a Plex account through a PIN exchange, scans the linked servers into a Room table, and
 * answers whether a title is available on Plex. The client id, auth token, last sync time and
 * folder summary live in the "plex_prefs" shared preferences. checkPinAuth stores the token before
 * it runs syncPlexServerInventory, which reads the token back through getAuthToken. The sync
 * writes a summary string that getPlexSyncedFolderList parses back. isAvailableOnPlex tries stored
 * rows by TMDB id, then IMDb id, then normalized title, and finally queryLivePlexServerSearch,
 * which stores any match it finds.
 */
package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.local.dao.PlexDao
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.data.local.entity.PlexMediaEntity
import com.evrerix.tvtime.data.remote.api.PlexAuthClient
import com.evrerix.tvtime.data.remote.api.PlexServerClient
import com.evrerix.tvtime.data.remote.dto.PlexPinResponseDto
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The database defaults to the AppDatabase singleton for the given context; every Room access in
 * this class goes through the DAO taken from it.
 */
class PlexRepository(
    private val context: Context,
    private val database: AppDatabase = AppDatabase.getInstance(context)
) {
    private val plexDao: PlexDao = database.plexDao()

    /**
     * Gives one id per install: the first call creates a random UUID and saves it with apply(),
     * which writes in the background, and later calls read that saved value. Every auth and server
     * request sends this id.
     */
    fun getClientId(): String {
        val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
        var id = prefs.getString("client_id", null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("client_id", id).apply()
        }
        return id
    }

    /**
     * Counts as linked only when a non-blank token is stored; in this class only checkPinAuth
     * stores one.
     */
    fun isPlexAccountLinked(): Boolean {
        val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
        val token = prefs.getString("plex_auth_token", null)
        return !token.isNullOrBlank()
    }

    fun getAuthToken(): String? {
        val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
        return prefs.getString("plex_auth_token", null)
    }

    /**
     * A stored 0 means no sync has finished, since the default for a missing key is also 0. Other
     * values are formatted in the device's default locale and time zone.
     */
    fun getLastPlexSyncedTimestampFormatted(): String {
        val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
        val timestamp = prefs.getLong("last_plex_synced_at", 0L)
        if (timestamp == 0L) return "Never"
        
        val dateFormat = java.text.SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.getDefault())
        return dateFormat.format(java.util.Date(timestamp))
    }

    /**
     * Returns the raw string the last sync saved, for example "Movies: 120 items • TV Shows: 45
     * items".
     */
    fun getPlexSyncedFolderSummary(): String {
        val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
        return prefs.getString("plex_synced_folders", null) ?: "No folders scanned yet"
    }

    /**
     * Parses the summary written by the sync back into title and count pairs. For example,
     * "Movies: 120 items" splits into "Movies" and " 120 items", giving ("Movies", 120). A part
     * with no ':' is skipped, so the text "All Folders Synced" yields an empty list.
     */
    fun getPlexSyncedFolderList(): List<Pair<String, Int>> {
        val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
        val summary = prefs.getString("plex_synced_folders", null) ?: return emptyList()

        val folders = mutableListOf<Pair<String, Int>>()
        val parts = summary.split(" • ")
        for (part in parts) {
            // Split at the last ':' only, so a section title that itself contains ':' stays whole
            // and the count comes from the text after the title.
            val segments = part.split(Regex(":(?=[^:]*$)"))
            if (segments.size >= 2) {
                val title = segments[0].trim()
                // Removes every non-digit, so " 120 items" becomes "120"; if no digits are left,
                // the count is 0.
                val countText = segments[1].replace(Regex("[^0-9]"), "").trim()
                val count = countText.toIntOrNull() ?: 0
                folders.add(title to count)
            }
        }
        return folders
    }

    /**
     * Returns the PIN on success. Its id is what checkPinAuth needs later. On an HTTP failure or
     * an exception it returns null.
     */
    suspend fun request4DigitPin(): PlexPinResponseDto? = withContext(Dispatchers.IO) {
        val clientId = getClientId()
        try {
            val response = PlexAuthClient.service.createPin(clientId)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                Log.i("PlexRepository", "Live 4-digit Plex PIN created: ID=${body.id}, Code=${body.code}")
                return@withContext body
            } else {
                Log.e("PlexRepository", "Plex PIN failed HTTP ${response.code()}: ${response.errorBody()?.string()}")
            }
        } catch (e: Exception) {
            Log.e("PlexRepository", "Plex PIN API request exception: ${e.message}", e)
        }
        null
    }

    /**
     * Returns null while the PIN has not been approved (no token in the body) or when the request
     * fails, so callers can poll with the same pinId. On success the token is returned even if the
     * follow-up sync fails, because the sync result is ignored.
     */
    suspend fun checkPinAuth(pinId: Long): String? = withContext(Dispatchers.IO) {
        val clientId = getClientId()
        try {
            val response = PlexAuthClient.service.checkPin(pinId, clientId)
            if (response.isSuccessful) {
                val token = response.body()?.authToken
                if (!token.isNullOrBlank()) {
                    // Persist auth token
                    val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
                    // The token must be stored before the sync, because syncPlexServerInventory
                    // reads it through getAuthToken and returns false without it.
                    prefs.edit().putString("plex_auth_token", token).apply()
                    
                    // Immediately sync inventory from the linked account
                    syncPlexServerInventory()
                    return@withContext token
                }
            }
        } catch (e: Exception) {
            Log.e("PlexRepository", "Failed to check PIN: ${e.message}")
        }
        null
    }

    fun extractTmdbIdFromGuid(guidString: String?): Int? {
        if (guidString.isNullOrBlank()) return null
        // Extract 'tmdb' or 'themoviedb' match from guids values e.g., "tmdb://603", "themoviedb://603"
        val regex = Regex("(?:tmdb|themoviedb)[:/\\-_]+(\\d+)", RegexOption.IGNORE_CASE)
        val match = regex.find(guidString)
        return match?.groupValues?.getOrNull(1)?.toIntOrNull()
    }

    /**
     * Returns false when no token is stored or the resources request fails. onProgress is called
     * on the IO dispatcher thread, so a caller that updates UI from it must switch threads itself.
     */
    suspend fun syncPlexServerInventory(
        onProgress: (String) -> Unit = {}
    ): Boolean = withContext(Dispatchers.IO) {
        val token = getAuthToken() ?: return@withContext false
        try {
            onProgress("Connecting to Plex Server...")
            
            // 1. Fetch resources (servers connected to this token)
            val resourcesResponse = PlexAuthClient.service.getResources(token = token, clientIdentifier = getClientId())
            if (!resourcesResponse.isSuccessful || resourcesResponse.body() == null) return@withContext false
            
            val resources = resourcesResponse.body()!!
            // Keeps only resources whose provides value contains "server"; the remaining resources
            // are not scanned.
            val plexServers = resources.filter { it.provides?.contains("server") == true }
            
            onProgress("Plex Server Connected (${plexServers.size} server found). Querying library sections...")

            val allPlexMedia = mutableListOf<PlexMediaEntity>()
            val folderSummaryParts = mutableListOf<String>()

            for (server in plexServers) {
                // Uses the first connection that has a URI; a server with no such connection is
                // skipped.
                val serverUri = server.connections?.firstOrNull { it.uri != null }?.uri ?: continue
                
                // Errors are caught for each server, so one unreachable server does not stop the
                // others. An error partway through still drops the rest of that server's sections.
                try {
                    // Query sections
                    val sectionsResponse = PlexServerClient.service.getSections("$serverUri/library/sections", token)
                    if (sectionsResponse.isSuccessful && sectionsResponse.body() != null) {
                        val sections = sectionsResponse.body()!!.mediaContainer?.directory ?: emptyList()
                        
                        for (section in sections) {
                            onProgress("Scanning Plex Section '${section.title}'...")
                            
                            val itemsResponse = PlexServerClient.service.getSectionItems("$serverUri/library/sections/${section.key}/all", token)
                            // If the items request is unsuccessful, the list is empty and the
                            // section is still recorded with 0 items.
                            val items = itemsResponse.body()?.mediaContainer?.metadata ?: emptyList()
                            folderSummaryParts.add("${section.title}: ${items.size} items")
                            
                            for (item in items) {
                                // Music and photo items are neither, so they are not stored.
                                val mediaType = if (item.type.lowercase().contains("show")) "SHOW" else if (item.type.equals("movie", ignoreCase = true)) "MOVIE" else continue
                                
                                // Extract actual linked TMDB ID from primary guid or secondary Guids list
                                val linkedTmdbId = extractTmdbIdFromGuid(item.mainGuid) 
                                    ?: item.guids?.firstNotNullOfOrNull { extractTmdbIdFromGuid(it.id) }
                                
                                // Extract linked IMDb ID if available
                                val imdbId = item.guids?.firstOrNull { it.id?.startsWith("imdb://") == true }?.id?.replace("imdb://", "")
                                
                                // Use the linked TMDB ID, or fall back to a hash of the title
                                val finalTmdbId = linkedTmdbId ?: Math.abs(item.title.hashCode())
                                
                                allPlexMedia.add(
                                    PlexMediaEntity(
                                        tmdbId = finalTmdbId,
                                        mediaType = mediaType,
                                        title = item.title,
                                        plexRatingKey = item.ratingKey,
                                        imdbId = imdbId,
                                        year = item.year,
                                        isAvailable = true
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PlexRepository", "Error scanning server section $serverUri: ${e.message}")
                }
            }

            // Batch save with Room. Once a section was scanned, the stored inventory is replaced,
            // so titles gone from the server are no longer reported as available.
            val uniqueMedia = allPlexMedia.distinctBy { "${it.tmdbId}_${it.mediaType}" }
            // Clearing depends only on at least one section having been listed; when no sections
            // were reached, the old rows stay and nothing new is added.
            if (folderSummaryParts.isNotEmpty()) plexDao.clearPlexMedia()
            plexDao.insertPlexMedia(uniqueMedia)
            
            // "All Folders Synced" is saved when no section was listed; getPlexSyncedFolderList
            // turns it into an empty list.
            val summaryText = if (folderSummaryParts.isNotEmpty()) folderSummaryParts.joinToString(" • ") else "All Folders Synced"
            
            val prefs = context.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE)
            // The timestamp and summary are written after any pass that reaches this point, even
            // if some servers threw and were skipped.
            prefs.edit()
                .putLong("last_plex_synced_at", System.currentTimeMillis())
                .putString("plex_synced_folders", summaryText)
                .apply()

            onProgress("✓ Plex Server Library Synced! $summaryText")
            return@withContext true
        } catch (e: Exception) {
            Log.e("PlexRepository", "Failed to sync Plex server inventory: ${e.message}")
            onProgress("Error connecting to Plex server.")
            return@withContext false
        }
    }

    /**
     * Searches each server's hubs and stops at the first match whose normalized title and media
     * type agree and whose year is close enough. It inserts that match so later lookups find it
     * locally. It returns false when there is no token, no match, or the requests fail.
     */
    suspend fun queryLivePlexServerSearch(title: String, mediaType: String, year: Int? = null): Boolean = withContext(Dispatchers.IO) {
        val token = getAuthToken() ?: return@withContext false
        try {
            val resourcesResponse = PlexAuthClient.service.getResources(token = token, clientIdentifier = getClientId())
            if (!resourcesResponse.isSuccessful || resourcesResponse.body() == null) return@withContext false
            
            val resources = resourcesResponse.body()!!
            val plexServers = resources.filter { it.provides?.contains("server") == true }
            
            val normalizedSearchTitle = normalizeTitle(title)
            
            for (server in plexServers) {
                val serverUri = server.connections?.firstOrNull { it.uri != null }?.uri ?: continue
                try {
                    // The original title is URL-encoded for the query; normalization is used only
                    // when comparing results.
                    val encodedQuery = java.net.URLEncoder.encode(title, "UTF-8")
                    val searchResponse = PlexServerClient.service.searchHubs("$serverUri/hubs/search?query=$encodedQuery&limit=10", token)
                    if (searchResponse.isSuccessful && searchResponse.body() != null) {
                        val matches = searchResponse.body()!!.mediaContainer?.metadata ?: emptyList()
                        for (match in matches) {
                            val matchMediaType = if (match.type.lowercase().contains("show")) "SHOW" else if (match.type.equals("movie", ignoreCase = true)) "MOVIE" else continue
                            // Rejects a match only when both years are known and differ by more
                            // than 10. For example, 1999 against 2009 is kept, and 1999 against
                            // 2010 is rejected.
                            val yearsTooFarApart = if (year != null && match.year != null) Math.abs(match.year - year) > 10 else false
                            if (normalizeTitle(match.title) == normalizedSearchTitle && matchMediaType.equals(mediaType, ignoreCase = true) && !yearsTooFarApart) {
                                val tmdbId = extractTmdbIdFromGuid(match.mainGuid) 
                                    ?: match.guids?.firstNotNullOfOrNull { extractTmdbIdFromGuid(it.id) }
                                    ?: Math.abs(title.hashCode())
                                plexDao.insertPlexMedia(listOf(
                                    PlexMediaEntity(
                                        tmdbId = tmdbId,
                                        mediaType = mediaType,
                                        title = match.title,
                                        plexRatingKey = match.ratingKey,
                                        year = match.year,
                                        isAvailable = true
                                    )
                                ))
                                Log.i("PlexRepository", "Live Plex Hub Search Match Found: ${match.title} (${match.year})")
                                return@withContext true
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PlexRepository", "Live search failed on $serverUri: ${e.message}")
                }
            }
        } catch (e: Exception) {
            Log.e("PlexRepository", "Live server query exception: ${e.message}")
        }
        return@withContext false
    }

    /**
     * Builds a comparison key. For example, "The Matrix (1999)" becomes "the matrix (1999)", then
     * "the matrix", then "matrix", and "Matrix, The" also ends as "matrix".
     */
    fun normalizeTitle(rawTitle: String): String {
        var t = rawTitle.lowercase().trim()
        // Removes every four-digit year in parentheses, wherever it appears in the title.
        t = t.replace(Regex("\\(\\d{4}\\)"), "").trim()
        // Only the trailing article is removed, so a ", a" earlier in the title stays.
        if (t.endsWith(", the")) {
            t = t.removeSuffix(", the").trim()
        }
        if (t.endsWith(", a")) {
            t = t.removeSuffix(", a").trim()
        }
        if (t.endsWith(", an")) {
            t = t.removeSuffix(", an").trim()
        }
        // The three prefix checks run in this order, each on the result of the one before, so "the
        // a team" loses both "the " and "a " and becomes "team".
        if (t.startsWith("the ")) t = t.substring(4)
        if (t.startsWith("a ")) t = t.substring(2)
        if (t.startsWith("an ")) t = t.substring(3)
        
        // Dropping everything but letters and digits also removes spaces and punctuation, so
        // "Spider-Man" becomes "spiderman"; letters of other scripts stay, so such titles keep
        // their own key.
        return t.replace(Regex("[^\\p{L}\\p{N}]"), "")
    }

    /**
     * Returns false at once when no account is linked. A TMDB or IMDb row decides the answer by
     * its stored isAvailable flag without trying later steps, while a title match returns true
     * whatever the flag of the matched row.
     */
    suspend fun isAvailableOnPlex(tmdbId: Int, mediaType: String, title: String? = null, year: Int? = null, imdbId: String? = null): Boolean = withContext(Dispatchers.IO) {
        if (!isPlexAccountLinked()) return@withContext false
        
        // 1. Direct TMDB ID lookup
        val tmdbMatch = plexDao.getPlexMedia(tmdbId, mediaType)
        if (tmdbMatch != null) {
            return@withContext tmdbMatch.isAvailable
        }

        // 2. Fallback: check imdb ID directly if provided
        if (!imdbId.isNullOrBlank()) {
            val imdbMatch = plexDao.getPlexMediaByImdbId(imdbId)
            if (imdbMatch != null) {
                return@withContext imdbMatch.isAvailable
            }
        }

        // 3. Fallback: match by normalized title locally
        if (!title.isNullOrBlank()) {
            val normalizedSearchTitle = normalizeTitle(title)
            // Loads every stored row of this media type and normalizes each title on every call,
            // so the cost grows with the library size.
            val allMatchingMedia = plexDao.getAllPlexMediaByType(mediaType)
            val titleMatch = allMatchingMedia.any { dbItem ->
                val dbTitleNormalized = normalizeTitle(dbItem.title)
                val dbYr = dbItem.year
                val targetYr = year
                
                // Gold Rush titles are matched by year, not by exact title
                val isGoldrushTitle = normalizedSearchTitle.contains("goldrush") && dbTitleNormalized.contains("goldrush")

                // Precise title matching
                val isTitleMatching = if (isGoldrushTitle) {
                    when {
                        // Gold Rush entries match when both years are known and differ by at most
                        // one.
                        targetYr != null && dbYr != null && (dbYr == targetYr || Math.abs(dbYr - targetYr) <= 1) -> true
                        // Without a usable year, only the stored "goldrushalaska" entry matches,
                        // and only when the target year is missing or 2010.
                        dbTitleNormalized == "goldrushalaska" && (targetYr == null || targetYr == 2010) -> true
                        else -> false
                    }
                } else {
                    dbTitleNormalized == normalizedSearchTitle
                }
                
                val isYearMatching = if (targetYr != null && dbYr != null) {
                    // Allows a gap of up to three years, so "Dune" for 2021 does not match a
                    // stored "Dune" from 1984; a missing year on either side counts as matching.
                    Math.abs(dbYr - targetYr) <= 3
                } else {
                    true
                }
                
                // Gold Rush titles skip the three-year check, because their year test is already
                // part of the title match.
                isTitleMatching && (isGoldrushTitle || isYearMatching)
            }
            if (titleMatch) return@withContext true

            // 4. On-the-fly live query search if not found in local Room DB
            val liveFound = queryLivePlexServerSearch(title, mediaType, year)
            if (liveFound) return@withContext true
        }

        return@withContext false
    }
}
