package com.evrerix.tvtime.data.repository

import android.content.Context
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.SeasonDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.util.WidgetRefreshUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRepository(
	private val context: Context,
	private val showDao: ShowDao,
	private val seasonDao: SeasonDao,
	private val episodeDao: EpisodeDao
) {

	/**
	 * Syncs metadata + episodes for all tracked shows from TMDB and TVMaze.
	 */
	suspend fun syncAllMetadata() = withContext(Dispatchers.IO) {
		val shows = showDao.getAllTrackedShowsSync()
		val apiKey = getApiKey()

		for (show in shows) {
			// With no API key every show is skipped, but the cache and widgets below are still
			// refreshed.
			if (apiKey.isEmpty()) continue
			try {
				val details = TmdbApiClient.service.getTvShowDetails(show.id, apiKey)

				// TVMaze episodes for accurate airtime
				val tvMazeEpisodes = fetchTvMazeEpisodesForShow(show.title)

				showDao.updateShow(
					show.copy(
						title = details.name ?: show.title,
						posterUrl = TmdbApiClient.getPosterUrl(details.posterPath),
						backdropUrl = TmdbApiClient.getBackdropUrl(details.backdropPath),
						firstAirDate = details.firstAirDate,
						rating = details.voteAverage ?: show.rating
					)
				)

				// Sync seasons (skip specials)
				details.seasons
					?.filter { it.seasonNumber > 0 }
					?.forEach { season ->
						seasonDao.insertSeasons(
							listOf(
								SeasonEntity(
									showId = show.id,
									seasonNumber = season.seasonNumber,
									name = season.name ?: "Season ${season.seasonNumber}",
									overview = season.overview,
									posterUrl = season.posterPath,
									airDate = season.airDate,
									episodeCount = season.episodeCount ?: 0
								)
							)
						)

						// A failed season is logged and skipped; its season row is already
						// inserted and later seasons still sync.
						try {
							val seasonDetails = TmdbApiClient.service.getSeasonDetails(
								show.id, season.seasonNumber, apiKey
							)

							val episodeEntities = seasonDetails.episodes?.map { ep ->
								val existingEp = episodeDao.getEpisode(
									show.id, ep.seasonNumber, ep.episodeNumber
								)

								// Match with TVMaze for accurate airdate/airtime if TMDB is missing it
								val tvMazeMatch = if (ep.airDate.isNullOrBlank()) tvMazeEpisodes.find {
									// The match is by season and episode number; the first hit
									// wins.
									it.season == season.seasonNumber && it.number == ep.episodeNumber
								} else null

								// TVMaze is consulted only when TMDB gives no date, so an episode
								// with a TMDB date keeps it even if TVMaze differs.
								val finalAirDate = if (tvMazeMatch != null) tvMazeMatch.airdate else ep.airDate

								// Air time comes only from TVMaze, so episodes with a TMDB date
								// always get a null air time.
								val finalAirTime = tvMazeMatch?.airtime

								// Watched state comes from the stored row, so a re-sync keeps what
								// the user marked; an episode not yet stored starts unwatched.
								EpisodeEntity(
									id = ep.id,
									showId = show.id,
									seasonNumber = ep.seasonNumber,
									episodeNumber = ep.episodeNumber,
									name = ep.name ?: "Episode ${ep.episodeNumber}",
									overview = ep.overview ?: "",
									stillUrl = TmdbApiClient.getStillUrl(ep.stillPath),
									airDate = finalAirDate,
									airTime = finalAirTime,
									runtime = 45,
									rating = ep.voteAverage ?: 0.0,
									isWatched = existingEp?.isWatched ?: false
								)
							} ?: emptyList()

							episodeDao.insertEpisodes(episodeEntities)
						} catch (e: Exception) {
							android.util.Log.e("TMDB", "Sync season ${season.seasonNumber} failed: ${e.message}")
						}
					}
			} catch (e: Exception) {
				// A failed show is logged and the loop moves on to the next show.
				android.util.Log.e("TMDB", "Sync show ${show.id} failed: ${e.message}")
			}
		}

		// Update cache and refresh all widgets
		updateUpcomingEpisodesCache()
		// Runs once, after all shows, whether or not any sync succeeded.
		WidgetRefreshUtil.refreshAllWidgets(context)
	}
}
