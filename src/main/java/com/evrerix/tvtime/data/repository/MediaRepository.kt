package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.SeasonDao
import com.evrerix.tvtime.data.local.dao.SettingsDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.data.remote.api.TvMazeEpisodeDto
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The database defaults to the shared instance for this context.
 */
class MediaRepository(
    private val context: Context,
    private val database: AppDatabase = AppDatabase.getInstance(context)
) {

    private val showDao: ShowDao = database.showDao()

    private val movieDao: MovieDao = database.movieDao()

    private val seasonDao: SeasonDao = database.seasonDao()

    private val episodeDao: EpisodeDao = database.episodeDao()

    private val historyDao: WatchHistoryDao = database.watchHistoryDao()

    private val upcomingDao: UpcomingDao = database.upcomingDao()

    private val settingsDao: SettingsDao = database.settingsDao()

    // A non-blank key from the settings wins over the built-in one.
    private suspend fun getApiKey(): String {
        val settings = settingsDao.getSettingsSync()
        val override = settings?.tmdbApiKeyOverride?.takeIf { it.isNotBlank() }
        return override ?: "YOUR_TMDB_API_KEY"
    }

    /**
     * Only ids are kept so the filters below run as set lookups.
     */
    private suspend fun getLibraryShowIds(): Set<Int> {
        return showDao.getAllTrackedShowsSync().map { it.id }.toSet()
    }

    private suspend fun getLibraryMovieIds(): Set<Int> {
        return movieDao.getAllTrackedMoviesSync().map { it.id }.toSet()
    }

    suspend fun fetchTvMazeEpisodesForShow(title: String, imdbId: String? = null): List<TvMazeEpisodeDto> =
        withContext(Dispatchers.IO) {
            loadTvMazeEpisodes(imdbId, title)
        }

    suspend fun getTrendingShows(): List<MediaItem> = withContext(Dispatchers.IO) {
        val libraryIds = getLibraryShowIds()
        val apiKey = getApiKey()
        // Any exception from either page skips both, since the calls share one try block; the
        // error is only logged.
        if (apiKey.isNotEmpty()) {
            try {
                val page1 = TmdbApiClient.service.getTrendingTv(apiKey, 1)
                val page2 = TmdbApiClient.service.getTrendingTv(apiKey, 2)
                // Two pages are joined in page order before filtering; shuffling afterwards means
                // repeated calls show a different order.
                val allShows = page1.results + page2.results

                val items = allShows.map { mapShowDtoToMediaItem(it) }
                    .filter { it.id !in libraryIds }
                    .shuffled()
                // An empty result, e.g. every trending show already tracked, falls through to the
                // sample list instead of returning nothing.
                if (items.isNotEmpty()) return@withContext items
            } catch (e: Exception) {
                Log.e("TMDB", "Get trending tv failed: ${e.message}")
            }
        }
        // Reached when the request throws, or when both pages yield nothing outside the library,
        // so the list is never empty only because of the network. Items already in the library are
        // dropped here too.
        SampleData.getSampleShows().filter { it.id !in libraryIds }.shuffled()
    }

}
