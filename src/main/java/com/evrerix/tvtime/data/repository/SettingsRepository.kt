/*
 * Reads and writes the app's settings row and moves the whole tracked library in and out of the
 * local database as a JSON backup, gzip-compressed for a sync server. createBackupData gathers
 * shows, movies, their seasons and episodes, history and settings. exportDataJson serialises that
 * snapshot, and syncToServer compresses and uploads it under the name from getDeviceName.
 * fetchFromServer runs the reverse path: it downloads, decompresses or reads plain JSON, then
 * importDataJson inserts each part and refreshes widgets. Upload and fetch reach the same server
 * backup only while getDeviceName returns the same string.
 */
package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.data.local.entity.AppSettingsEntity
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import com.evrerix.tvtime.data.remote.api.ServerSyncClient
import com.evrerix.tvtime.util.WidgetRefreshUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class SettingsRepository(
    private val context: Context,
    private val database: AppDatabase = AppDatabase.getInstance(context)
) {
    private val settingsDao = database.settingsDao()
    private val showDao = database.showDao()
    private val movieDao = database.movieDao()
    private val seasonDao = database.seasonDao()
    private val episodeDao = database.episodeDao()
    private val historyDao = database.watchHistoryDao()
    private val gson = com.google.gson.GsonBuilder().setPrettyPrinting().create()

    /**
     * Builds the device name by capitalising the lower-cased manufacturer and prefixing it unless
     * the model already starts with it. Spaces then become underscores and other non-alphanumerics
     * are dropped. For example, manufacturer "GOOGLE" with model "Pixel 7" gives "Google_Pixel_7",
     * and model "Google Pixel 7" also gives "Google_Pixel_7" without doubling the prefix.
     */
    fun getDeviceName(): String {
        var manufacturer = android.os.Build.MANUFACTURER.lowercase(Locale.ROOT)
        // Guards the index access below, which would throw on an empty manufacturer string.
        if (manufacturer.isNotEmpty()) {
            manufacturer = manufacturer[0].uppercase() + manufacturer.substring(1)
        }
        val model = android.os.Build.MODEL
        val combined = if (model.lowercase(Locale.ROOT).startsWith(manufacturer.lowercase(Locale.ROOT))) {
            model
        } else {
            "$manufacturer $model"
        }
        return combined.replace(" ", "_").replace(Regex("[^a-zA-Z0-9_]"), "")
    }

    fun getSettingsFlow(): Flow<AppSettingsEntity?> = settingsDao.getSettings()

    /**
     * Inserts a default row first when none is stored, so callers never receive null.
     */
    suspend fun getSettingsSync(): AppSettingsEntity {
        var settings = settingsDao.getSettingsSync()
        if (settings == null) {
            settings = AppSettingsEntity()
            settingsDao.insertSettings(settings)
        }
        return settings
    }

    suspend fun updateSettings(settings: AppSettingsEntity): Unit = withContext(Dispatchers.IO) {
        settingsDao.insertSettings(settings)
    }

    // Backup JSON export
    suspend fun createBackupData(): BackupData {
        val shows = showDao.getAllTrackedShowsSync()
        val movies = movieDao.getAllTrackedMoviesSync()
        
        val allSeasons = mutableListOf<SeasonEntity>()
        val allEpisodes = mutableListOf<EpisodeEntity>()
        
        // Seasons and episodes are collected per tracked show, so rows belonging to untracked
        // shows stay out of the backup.
        for (show in shows) {
            allSeasons.addAll(seasonDao.getSeasonsForShowSync(show.id))
            allEpisodes.addAll(episodeDao.getEpisodesForShowSync(show.id))
        }
        
        // Takes the history flow's first emission as a snapshot; a flow that ends without emitting
        // gives an empty list.
        val history = historyDao.getAllHistory().firstOrNull() ?: emptyList()
        
        return BackupData(
            version = 1,
            deviceName = getDeviceName(),
            exportDate = System.currentTimeMillis(),
            shows = shows,
            movies = movies,
            seasons = allSeasons,
            episodes = allEpisodes,
            history = history,
            settings = settingsDao.getSettingsSync()
        )
    }

    suspend fun exportDataJson(): String = withContext(Dispatchers.IO) {
        val backup = createBackupData()
        gson.toJson(backup)
    }

    // Import database backup file JSON
    suspend fun importDataJson(jsonString: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Gson returns null for empty input, which ends the import with false before anything
            // is written.
            val backup = gson.fromJson(jsonString, BackupData::class.java) ?: return@withContext false
            
            // Inserts run in the order shows, movies, seasons, episodes, history, settings, with
            // no enclosing transaction here. An exception midway keeps the rows already written
            // while the method returns false.
            for (show in backup.shows) {
                showDao.insertShow(show)
            }
            for (movie in backup.movies) {
                movieDao.insertMovie(movie)
            }
            seasonDao.insertSeasons(backup.seasons)
            episodeDao.insertEpisodes(backup.episodes)
            for (entry in backup.history) {
                historyDao.insertHistory(entry)
            }
            
            // Existing settings are replaced only when the backup carries a settings object.
            backup.settings?.let { settingsDao.insertSettings(it) }
            
            WidgetRefreshUtil.refreshAllWidgets(context)
            true
        } catch (e: Exception) {
            false
        }
    }

    // GZIP Compression Utils
    @Throws(IOException::class)
    fun compressGzip(dataString: String): ByteArray {
        val byteStream = ByteArrayOutputStream()
        // Closing the gzip stream through use writes its trailer, so the bytes must be read from
        // byteStream only after this block.
        GZIPOutputStream(byteStream).use { gzipStream ->
            gzipStream.write(dataString.toByteArray(Charsets.UTF_8))
        }
        return byteStream.toByteArray()
    }

    @Throws(IOException::class)
    fun decompressGzip(compressedBytes: ByteArray): String {
        val byteStream = ByteArrayInputStream(compressedBytes)
        // The return inside use still closes the gzip stream before the text is handed back.
        GZIPInputStream(byteStream).use { gzipStream ->
            return gzipStream.bufferedReader(Charsets.UTF_8).readText()
        }
    }

    // Remote Server Sync (Upload/Download GZIP)
    suspend fun syncToServer(): Boolean = withContext(Dispatchers.IO) {
        try {
            val shows = showDao.getAllTrackedShowsSync()
            val movies = movieDao.getAllTrackedMoviesSync()
            
            // Refuses to upload when nothing is tracked, so an empty install cannot overwrite the
            // server copy; returns false.
            if (shows.isEmpty() && movies.isEmpty()) {
                Log.w("SettingsRepository", "ANTI-BLANK BACKUP BLOCKED: Refusing to upload empty library to server.")
                return@withContext false
            }

            // exportDataJson reads the database again, so the lists above serve only the emptiness
            // check.
            val jsonData = exportDataJson()
            val comp = compressGzip(jsonData)
            val requestBody = comp.toRequestBody("application/octet-stream".toMediaTypeOrNull())
            
            val deviceName = getDeviceName()
            val response = ServerSyncClient.service.uploadGzipBackup(deviceName, requestBody)
            // Needs both an HTTP success status and a body whose success flag is true; a missing
            // body yields false.
            response.isSuccessful && response.body()?.success == true
        } catch (e: Exception) {
            Log.e("ServerSync", "GZIP server upload failed: ${e.message}")
            false
        }
    }

    suspend fun fetchFromServer(): Boolean = withContext(Dispatchers.IO) {
        try {
            val deviceName = getDeviceName()
            val response = ServerSyncClient.service.fetchBackup(deviceName)
            if (response.isSuccessful && response.body() != null) {
                val compressedBytes = response.body()!!.bytes()
                // If gzip decoding fails, the raw bytes are read as UTF-8 JSON. Text that is not
                // valid JSON then makes importDataJson return false.
                val jsonData = try {
                    decompressGzip(compressedBytes)
                } catch (e: Exception) {
                    // Fall back to treating the body as uncompressed JSON
                    String(compressedBytes, Charsets.UTF_8)
                }
                return@withContext importDataJson(jsonData)
            }
            false
        } catch (e: Exception) {
            Log.e("ServerSync", "Server fetch failed: ${e.message}")
            false
        }
    }

    // Automatic restore from the server when no shows are tracked locally
    suspend fun autoRestoreOnFirstLaunch(): Boolean = withContext(Dispatchers.IO) {
        // Only tracked shows are checked, so a library holding only movies still triggers a server
        // fetch.
        val trackedShows = showDao.getAllTrackedShowsSync()
        if (trackedShows.isEmpty()) {
            Log.i("ServerSync", "New or reinstalled app detected. Attempting automatic server restore...")
            return@withContext fetchFromServer()
        }
        false
    }

    suspend fun clearAllData(): Unit = withContext(Dispatchers.IO) {
        // clearAllTables also removes the settings row, so a default row is inserted next to keep
        // one present.
        database.clearAllTables()
        settingsDao.insertSettings(AppSettingsEntity()) // Reset settings back to default
        WidgetRefreshUtil.refreshAllWidgets(context)
    }
}
