package com.evrerix.tvtime.data.repository

import android.content.Context
import android.util.Log
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.SeasonDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.util.SampleData
import com.evrerix.tvtime.util.WidgetRefreshUtil
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(
    private val context: Context,
    private val showDao: ShowDao,
    private val movieDao: MovieDao,
    private val seasonDao: SeasonDao,
    private val episodeDao: EpisodeDao,
    private val upcomingDao: UpcomingDao
) {
    // The listed titles always count as unreleased; otherwise a future year, a blank date or "TBA" does.
    fun isUnreleasedShow(title: String, firstAirDate: String?): Boolean {
        if (title.contains("Power: Origins", ignoreCase = true) || title.contains("Power: Legacy", ignoreCase = true)) return true
        // Only the first four characters are read: "2031-05-01" gives 2031, while "TBA" or a short
        // string gives null and falls to the blank/"TBA" check.
        val year = firstAirDate?.take(4)?.toIntOrNull()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return when {
            year != null && year > currentYear -> true
            firstAirDate.isNullOrBlank() || firstAirDate.equals("TBA", true) -> true
            else -> false
        }
    }

    // ── Library management ─────────────────────────────────
    suspend fun removeShowFromLibrary(showId: Int) = withContext(Dispatchers.IO) {
        // If the show row is missing, seasons, episodes and upcoming entries are left as they are
        // and widgets are not refreshed.
        val show = showDao.getShowByIdSync(showId) ?: return@withContext
        showDao.deleteShow(show)
        seasonDao.deleteSeasonsForShow(showId)
        episodeDao.deleteEpisodesForShow(showId)
        // Clears every upcoming entry, not only this show's, so the upcoming list must be rebuilt
        // afterwards.
        upcomingDao.deleteAllUpcoming()
        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    suspend fun addMovieToLibrary(movieId: Int) = withContext(Dispatchers.IO) {
        // An already tracked movie is never overwritten, and widgets are not refreshed in that
        // case.
        if (movieDao.getMovieByIdSync(movieId) != null) return@withContext
        val apiKey = getApiKey()
        var title = "Movie $movieId"; var posterPath: String? = null; var backdropPath: String? = null
        var releaseDate: String? = null; var rating = 8.0
        // With no API key, details come from the sample list; an id not in it keeps the
        // placeholder, e.g. "Movie 42" rated 8.0.
        if (apiKey.isEmpty()) {
            SampleData.sampleMovies.find { it.id == movieId }?.let {
                title = it.title; posterPath = it.posterPath; backdropPath = it.backdropPath
                releaseDate = it.releaseDate; rating = it.rating
            }
        } else {
            // A failed fetch is logged and the movie is still inserted with whatever fields were
            // filled before the error.
            try {
                val dto = TmdbApiClient.service.getMovieDetails(movieId, apiKey)
                dto.title?.let { title = it }
                posterPath = TmdbApiClient.getPosterUrl(dto.posterPath)
                backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath)
                releaseDate = dto.releaseDate; dto.voteAverage?.let { rating = it }
            } catch (e: Exception) { Log.e("TMDB", "Failed to fetch movie $movieId: ${e.message}") }
        }
        // Runtime, genre, status and library status are always these fixed values, whichever
        // source filled the rest.
        movieDao.insertMovie(
            TrackedMovieEntity(
                id = movieId, title = title, overview = "", posterPath = posterPath, backdropPath = backdropPath,
                releaseDate = releaseDate, runtime = 120, genre = "Action", rating = rating,
                status = "Released", libraryStatus = "WANT_TO_WATCH", upcomingDate = null,
                lastUpdated = System.currentTimeMillis()
            )
        )
        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    suspend fun removeMovieFromLibrary(movieId: Int): Unit = withContext(Dispatchers.IO) {
        // Widgets refresh only when a row was actually deleted.
        movieDao.getMovieByIdSync(movieId)?.let {
            movieDao.deleteMovie(it)
            WidgetRefreshUtil.refreshAllWidgets(context)
        }
    }

}
