package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import com.evrerix.tvtime.domain.model.ContinueWatchingItem
import com.evrerix.tvtime.domain.model.EpisodeItem
import com.evrerix.tvtime.domain.model.UpcomingItem
import com.evrerix.tvtime.util.DateUtils
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class MediaRepository(
    private val showDao: ShowDao,
    private val movieDao: MovieDao,
    private val episodeDao: EpisodeDao,
    private val historyDao: WatchHistoryDao,
    private val upcomingDao: UpcomingDao
) {
    suspend fun getContinueWatchingList(): List<ContinueWatchingItem> = withContext(Dispatchers.IO) {
        val items = mutableListOf<ContinueWatchingItem>()

        val allShows = showDao.getAllTrackedShowsSync()
        for (show in allShows) {
            if (isUnreleasedShow(show.title, show.firstAirDate)) continue

            val nextEp = episodeDao.getNextUnwatchedEpisodeForShow(show.id)
            // Season 0 is skipped here and in the counts below, so specials never appear as the
            // next episode or add to watchedCount or totalCount.
            if (nextEp != null && nextEp.seasonNumber > 0) {
                // Check if aired (only show ready to watch)
                val airDate = nextEp.airDate
                val isReleased = if (!airDate.isNullOrBlank()) {
                    // Zero or fewer days until air means the episode airs today or has already
                    // aired; a blank or missing date counts as not released.
                    DateUtils.getDaysUntilAir(airDate) <= 0
                } else false

                // Takes the first four characters as the year, so a date such as "2031-05-02"
                // gives 2031; any other format yields null and does not mark a future year.
                val releaseYear = airDate?.take(4)?.toIntOrNull()
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val isFutureYear = releaseYear != null && releaseYear > currentYear

                val allEpisodes = episodeDao.getEpisodesForShowSync(show.id)
                    .filter { it.seasonNumber > 0 }
                val watchedCount = allEpisodes.count { it.isWatched }

                val isStarted = watchedCount > 0
                val hasReleased = !isFutureYear && isReleased

                // Reduces to isStarted || (!isFutureYear && isReleased): a show with any watched
                // episode is always listed, otherwise only when the next episode has aired and its
                // year is not after the current one.
                if ((isStarted || hasReleased) && (isStarted || isReleased)) {
                    items.add(
                        ContinueWatchingItem(
                            showId = show.id,
                            title = show.title,
                            posterPath = show.posterPath,
                            seasonNumber = nextEp.seasonNumber,
                            episodeNumber = nextEp.episodeNumber,
                            episodeTitle = nextEp.title,
                            stillPath = nextEp.stillPath,
                            watchedCount = watchedCount,
                            totalCount = allEpisodes.size,
                            lastWatchedAt = show.lastWatchedAt,
                            airDate = nextEp.airDate,
                            airTime = nextEp.airTime
                        )
                    )
                }
            }
        }

        // Sort by watchedCount ASCENDING (lowest watched count at the top)
        items.sortedWith(
            compareBy<ContinueWatchingItem> { it.watchedCount }
                .thenByDescending { it.lastWatchedAt }
        )
    }

    suspend fun updateShowTrackingStatus(showId: Int, status: String): Unit = withContext(Dispatchers.IO) {
        // An unknown id is ignored without error; the same holds for movies below.
        val show = showDao.getShowByIdSync(showId) ?: return@withContext
        showDao.updateShow(show.copy(status = status))
    }

    suspend fun updateMovieTrackingStatus(movieId: Int, status: String): Unit = withContext(Dispatchers.IO) {
        val movie = movieDao.getMovieByIdSync(movieId) ?: return@withContext
        // Any status other than "WATCHED" clears watchedAt, so moving a movie back out of watched
        // loses its timestamp.
        val watchedAt = if (status == "WATCHED") System.currentTimeMillis() else null
        movieDao.updateMovie(
            movie.copy(
                status = status,
                watchedAt = watchedAt
            )
        )
    }

    suspend fun markSeasonWatched(showId: Int, seasonNumber: Int, isWatched: Boolean = true): Unit = withContext(Dispatchers.IO) {
        val episodes = episodeDao.getEpisodesForShowSync(showId)
            .filter { it.seasonNumber == seasonNumber }
        val now = System.currentTimeMillis()

        if (isWatched) {
            val histories = episodes.map { episode ->
                WatchHistoryEntity(
                    mediaId = showId,
                    mediaType = "Episode",
                    title = episode.title,
                    posterPath = episode.stillPath,
                    seasonNumber = seasonNumber,
                    episodeNumber = episode.episodeNumber,
                    watchedAt = now
                )
            }
            // Episodes and history entries share the same timestamp, so one call records a whole
            // season as watched at a single moment.
            episodeDao.updateWatchedStatusForEpisodes(showId, seasonNumber, true, now)
            historyDao.insertHistoryEntries(histories)
        } else {
            // Unwatching removes all history entries for the season, including any recorded before
            // this call.
            historyDao.deleteHistoryForSeason(showId, seasonNumber)
            episodeDao.updateWatchedStatusForEpisodes(showId, seasonNumber, false, null)
        }
    }

    suspend fun markPreviousEpisodesWatched(showId: Int, seasonNumber: Int, episodeNumber: Int): Unit = withContext(Dispatchers.IO) {
        val episodes = episodeDao.getEpisodesForShowSync(showId)
            .filter { 
                (it.seasonNumber < seasonNumber) || 
                (it.seasonNumber == seasonNumber && it.episodeNumber <= episodeNumber)
            }
            .filter { !it.isWatched }

        // Nothing left to mark, so no DAO call and no timestamp.
        if (episodes.isEmpty()) return@withContext

        val now = System.currentTimeMillis()

        // Group by season: one DAO update and one history insert per season
        val grouped = episodes.groupBy { it.seasonNumber }
        for ((season, eps) in grouped) {
            val histories = eps.map { ep ->
                WatchHistoryEntity(
                    mediaId = showId,
                    mediaType = "Episode",
                    title = ep.title,
                    posterPath = ep.stillPath,
                    seasonNumber = season,
                    episodeNumber = ep.episodeNumber,
                    watchedAt = now
                )
            }
            // The season-wide update is called for every season that has at least one episode in
            // range, including the target season.
            episodeDao.updateWatchedStatusForEpisodes(showId, season, true, now)
            historyDao.insertHistoryEntries(histories)
        }
    }

    suspend fun getSeasonEpisodes(showId: Int, seasonNumber: Int): List<EpisodeItem> = withContext(Dispatchers.IO) {
        val episodes = episodeDao.getEpisodesForShowSync(showId)
            .filter { it.seasonNumber == seasonNumber }
            .sortedBy { it.episodeNumber }

        // getNextUnwatchedEpisodeForShow is queried once per episode of the season with the same
        // arguments; an episode is mapped only when that next episode lies after it, in a later
        // season or later in this one.
        val latestEpisodes = episodes.mapNotNull { episode ->
            episodeDao.getNextUnwatchedEpisodeForShow(showId)?.takeIf { next ->
                next.seasonNumber > seasonNumber ||
                (next.seasonNumber == seasonNumber && next.episodeNumber > episode.episodeNumber)
            }?.let { episode.id to it.id }
        }.toMap()

        episodes.map { ep ->
            EpisodeItem(
                id = ep.id,
                seasonNumber = ep.seasonNumber,
                episodeNumber = ep.episodeNumber,
                title = ep.title,
                description = ep.description,
                airDate = ep.airDate,
                airTime = ep.airTime,
                isWatched = ep.isWatched,
                stillPath = ep.stillPath,
                runtime = ep.runtime,
                isSelected = false,
                isUpToThisEpisode = if (ep.id in latestEpisodes) true else null
            )
        }
    }

    fun getUpcomingEpisodesFlow(): Flow<List<UpcomingItem>> {
        return upcomingDao.getUpcomingEpisodes().map { list ->
            list.filter { !isUnreleasedShow(it.showTitle, it.firstAirDate) }
                .map { ep ->
                UpcomingItem(
                    episodeId = ep.id,
                    showId = ep.showId,
                    showTitle = ep.showTitle,
                    seasonNumber = ep.seasonNumber,
                    episodeNumber = ep.episodeNumber,
                    episodeTitle = ep.title,
                    airDate = ep.airDate,
                    airTime = ep.airTime,
                    posterUrl = ep.posterUrl,
                    daysUntil = DateUtils.getDaysUntilAir(ep.airDate)
                )
            }
        }
    }

    /**
     * Returns the DAO's result for the deleted id.
     */
    suspend fun deleteHistoryEntry(id: Long): Int = withContext(Dispatchers.IO) {
        historyDao.deleteHistoryEntry(id)
    }
}
