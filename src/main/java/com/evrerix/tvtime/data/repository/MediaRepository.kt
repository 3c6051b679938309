/*
 * Acts as the app's data layer over the Room database and the TMDB and TVmaze web services. Browse
 * calls fetch live lists from TMDB and drop anything already tracked locally. When a request
 * throws or leaves nothing, they fall back to bundled sample data. Library and watch-state calls
 * write shows, seasons, episodes, movies and history rows through the DAOs. Several of them then
 * rebuild the cached upcoming-episodes table and refresh widgets, and that rebuild has to run
 * after the show and episode writes it reads. Most suspend calls move to Dispatchers.IO
 * themselves, and a few hand off to package-level functions that receive this repository.
 */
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
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.data.remote.api.TvMazeEpisodeDto
import com.evrerix.tvtime.data.remote.dto.TmdbMovieDto
import com.evrerix.tvtime.data.remote.dto.TmdbShowDto
import com.evrerix.tvtime.domain.model.CastMember
import com.evrerix.tvtime.domain.model.ContinueWatchingItem
import com.evrerix.tvtime.domain.model.EpisodeItem
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.domain.model.MediaType
import com.evrerix.tvtime.domain.model.MovieDetails
import com.evrerix.tvtime.domain.model.PersonDetails
import com.evrerix.tvtime.domain.model.SeasonItem
import com.evrerix.tvtime.domain.model.ShowDetails
import com.evrerix.tvtime.domain.model.StatisticsData
import com.evrerix.tvtime.domain.model.UpcomingItem
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.SampleData
import com.evrerix.tvtime.util.WidgetRefreshUtil
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

/**
 * The database defaults to the shared instance for this context.
 *
 * Blocking DAO calls are wrapped in Dispatchers.IO, so these suspend functions may be called from
 * the main thread.
 */
class MediaRepository(
    internal val context: Context,
    private val database: AppDatabase = AppDatabase.getInstance(context)
) {

    /**
     * showDao and episodeDao are internal so the extension files and other classes in this module
     * can reach them directly.
     */
    internal val showDao: ShowDao = database.showDao()

    /**
     * Each DAO is obtained once from the database when the repository is built, so every call
     * shares the same DAO instances for the repository's lifetime.
     */
    private val movieDao: MovieDao = database.movieDao()

    private val seasonDao: SeasonDao = database.seasonDao()

    internal val episodeDao: EpisodeDao = database.episodeDao()

    private val historyDao: WatchHistoryDao = database.watchHistoryDao()

    private val upcomingDao: UpcomingDao = database.upcomingDao()

    private val settingsDao: SettingsDao = database.settingsDao()

    // A non-blank key from the settings wins over the built-in one.
    internal suspend fun getApiKey(): String {
        // The settings row may not exist yet. A null row falls through to the built-in key, just
        // as a blank or whitespace-only override does.
        val settings = settingsDao.getSettingsSync()
        val override = settings?.tmdbApiKeyOverride?.takeIf { it.isNotBlank() }
        return override ?: "YOUR_TMDB_API_KEY"
    }

    /**
     * Ids are collected into a set so the many not-in filters below cost one hash lookup per item.
     * An empty library yields an empty set, which filters nothing.
     */
    private suspend fun getLibraryShowIds(): Set<Int> {
        return showDao.getAllTrackedShowsSync().map { it.id }.toSet()
    }

    private suspend fun getLibraryMovieIds(): Set<Int> {
        return movieDao.getAllTrackedMoviesSync().map { it.id }.toSet()
    }

    /**
     * Delegates to the package-level function of the same name, which takes imdbId first and the
     * title second. Every caller in this class passes only the title, so imdbId is null on those
     * paths.
     */
    suspend fun fetchTvMazeEpisodesForShow(title: String, imdbId: String? = null): List<TvMazeEpisodeDto> =
        withContext(Dispatchers.IO) {
            com.evrerix.tvtime.data.repository.fetchTvMazeEpisodesForShow(imdbId, title)
        }

    /**
     * Two trending pages are requested one after the other and concatenated before mapping. If
     * either request throws, neither page is used and the sample list is returned instead.
     */
    suspend fun getTrendingShows(): List<MediaItem> = withContext(Dispatchers.IO) {
        val libraryIds = getLibraryShowIds()
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val page1 = TmdbApiClient.service.getTrendingTv(apiKey, 1)
                val page2 = TmdbApiClient.service.getTrendingTv(apiKey, 2)
                val allShows = page1.results + page2.results

                // Library items are removed before the emptiness check, so a trending list made up
                // entirely of tracked shows counts as empty and also falls back to samples.
                // Shuffling makes the order differ on each call.
                val items = allShows.map { mapShowDtoToMediaItem(it) }
                    .filter { it.id !in libraryIds }
                    .shuffled()
                if (items.isNotEmpty()) return@withContext items
            } catch (e: Exception) {
                Log.e("TMDB", "Get trending tv failed: ${e.message}")
            }
        }
        // On the fallback path, sample shows minus tracked ids are reshuffled. This list can
        // itself be empty when every sample show is already tracked.
        SampleData.sampleShows.filter { it.id !in libraryIds }.shuffled()
    }

    /**
     * Get trending movies from TMDB
     */
    suspend fun getTrendingMovies(): List<MediaItem> = withContext(Dispatchers.IO) {
        // Follows the same two-page flow as the trending shows call, but checks against the movie
        // library ids so tracked movies are hidden.
        val libraryMovieIds = getLibraryMovieIds()
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val response1 = TmdbApiClient.service.getTrendingMovies(apiKey, 1)
                val response2 = TmdbApiClient.service.getTrendingMovies(apiKey, 2)
                val allMovies = response1.results + response2.results
                
                val results = allMovies
                    .map { mapMovieDtoToMediaItem(it) }
                    .filter { it.id !in libraryMovieIds }
                    .shuffled()

                if (results.isNotEmpty()) return@withContext results
            } catch (e: Exception) {
                Log.e("TMDB", "Get trending movies failed: ${e.message}")
            }
        }

        return@withContext SampleData.sampleMovies
            .filter { it.id !in libraryMovieIds }
            .shuffled()
    }

    /**
     * Get recommended shows from TMDb API
     * Uses the first show in the user's library to find similar shows
     */
    suspend fun getRecommendedShows(): List<MediaItem> = withContext(Dispatchers.IO) {
        // The outer try turns any failure outside the inner network call into an empty list
        // instead of an exception, such as a database error or a failure thrown out of
        // getPopularShows.
        try {
            val libraryShowIds = getLibraryShowIds()
            
            val apiKey = getApiKey()
            val results = mutableListOf<MediaItem>()

            if (apiKey.isNotEmpty() && libraryShowIds.isNotEmpty()) {
                // The id set keeps the DAO's row order, so the seed is the first tracked row
                // returned by getAllTrackedShowsSync. Only that one show is used to ask for
                // recommendations.
                val firstLibraryShowId = libraryShowIds.first()
                try {
                    val response = TmdbApiClient.service.getRecommendedTv(firstLibraryShowId, apiKey)
                    // results is nullable on this response, so a missing list maps to empty and
                    // leads to the popular-shows fallback below.
                    val recommendedItems = response.results?.map { mapShowDtoToMediaItem(it) } ?: emptyList()

                    if (recommendedItems.isNotEmpty()) {
                        results.addAll(recommendedItems.filter { it.id !in libraryShowIds })
                    }
                } catch (e: Exception) {
                    Log.e("TMDB", "Get recommended tv failed: ${e.message}")
                }
            }

            // getPopularShows already excludes tracked shows and falls back to samples itself, so
            // this branch fills the list with either live popular shows or sample shows, shuffled.
            if (results.isEmpty()) {
                val popularShows = getPopularShows()
                results.addAll(popularShows.shuffled())
            }

            // Deduplicates by id and caps the list at ten. For example, 20 popular results with
            // one id repeated give 19 distinct items, of which the first 10 are returned.
            return@withContext results.distinctBy { it.id }.take(10)
        } catch (e: Exception) {
            Log.e("MediaRepository", "Get recommended shows failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Get popular shows from TMDb API
     */
    suspend fun getPopularShows(): List<MediaItem> = withContext(Dispatchers.IO) {
        // Fetches a single unshuffled page, so live results keep the order the service returns.
        // The fallback is the full sample list minus tracked shows.
        val libraryShowIds = getLibraryShowIds()
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.getPopularTv(apiKey)
                val popularResults = response.results
                    .map { mapShowDtoToMediaItem(it) }
                    .filter { it.id !in libraryShowIds }

                if (popularResults.isNotEmpty()) return@withContext popularResults
            } catch (e: Exception) {
                Log.e("TMDB", "Get popular tv failed: ${e.message}")
            }
        }

        return@withContext SampleData.sampleShows.filter { it.id !in libraryShowIds }
    }

    // Loads popular movies, airing-today shows and top-rated shows from TMDB, falling back to sample
    // data and filtering out items already in the library.
    suspend fun getPopularMovies(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            // Has the same shape as getPopularShows, but for movies: one page, tracked movie ids
            // removed, and sample movies when the live list is empty or the call throws.
            val libraryIds = getLibraryMovieIds()
            val apiKey = getApiKey()
            if (apiKey.isNotEmpty()) {
                try {
                    val response = TmdbApiClient.service.getPopularMovies(apiKey = apiKey)
                    val mapped = response.results.map { mapMovieDtoToMediaItem(it) }
                        .filter { it.id !in libraryIds }
                    if (mapped.isNotEmpty()) return@withContext mapped
                } catch (e: Exception) {
                    Log.e("TMDB", "Get popular movies failed: ${e.message}")
                }
            }
            SampleData.sampleMovies.filter { it.id !in libraryIds }
        }
    }

    suspend fun getAiringTodayShows(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            val libraryIds = getLibraryShowIds()
            val apiKey = getApiKey()
            if (apiKey.isNotEmpty()) {
                try {
                    val response = TmdbApiClient.service.getAiringTodayTv(apiKey = apiKey)
                    // Keeps only shows whose first air date, stored in releaseDate, is exactly
                    // zero days away according to DateUtils.getDaysUntilAir. A show with a null or
                    // blank date is dropped before that call, so getDaysUntilAir never receives
                    // one.
                    val mapped = response.results.map { mapShowDtoToMediaItem(it) }
                        .filter { it.id !in libraryIds }
                        .filter { item ->
                            !item.releaseDate.isNullOrBlank() && DateUtils.getDaysUntilAir(item.releaseDate) == 0
                        }
                    if (mapped.isNotEmpty()) return@withContext mapped
                } catch (e: Exception) {
                    Log.e("TMDB", "Get airing today tv failed: ${e.message}")
                }
            }
            // The sample fallback is capped at three untracked shows and is not filtered by date.
            SampleData.sampleShows.filter { it.id !in libraryIds }.take(3)
        }
    }

    suspend fun getTopRatedShows(): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            val libraryIds = getLibraryShowIds()
            val apiKey = getApiKey()
            if (apiKey.isNotEmpty()) {
                try {
                    // Live results keep the order the service returns. Only the sample fallback
                    // below is sorted, highest rating first.
                    val response = TmdbApiClient.service.getTopRatedTv(apiKey = apiKey)
                    val mapped = response.results.map { mapShowDtoToMediaItem(it) }
                        .filter { it.id !in libraryIds }
                    if (mapped.isNotEmpty()) return@withContext mapped
                } catch (e: Exception) {
                    Log.e("TMDB", "Get top rated tv failed: ${e.message}")
                }
            }
            SampleData.sampleShows.filter { it.id !in libraryIds }.sortedByDescending { it.rating }
        }
    }

    /**
     * Every public call switches to Dispatchers.IO itself, so callers may invoke it from the main
     * thread.
     */
    // --- Movies API Calls ---

    suspend fun getTopRatedMovies(): List<MediaItem> = withContext(Dispatchers.IO) {
        // Mirrors the top-rated shows call for movies: live results in the order returned, and a
        // sample fallback sorted by rating, highest first.
        val libraryIds = getLibraryMovieIds()
        val apiKey = getApiKey()
        
        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.getTopRatedMovies(apiKey)
                val liveMovies = response.results.map { mapMovieDtoToMediaItem(it) }
                    .filter { it.id !in libraryIds }
                if (liveMovies.isNotEmpty()) return@withContext liveMovies
            } catch (e: Exception) {
                Log.e("TMDB", "Get top rated movies failed: ${e.message}")
            }
        }
        // Fallback to samples
        SampleData.sampleMovies.filter { it.id !in libraryIds }.sortedByDescending { it.rating }
    }

    suspend fun getNowPlayingMovies(): List<MediaItem> = withContext(Dispatchers.IO) {
        // Returns live now-playing movies minus tracked ones. The fallback is the sample movie
        // list in its stored order.
        val libraryIds = getLibraryMovieIds()
        val apiKey = getApiKey()

        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.getNowPlayingMovies(apiKey)
                val liveMovies = response.results.map { mapMovieDtoToMediaItem(it) }
                    .filter { it.id !in libraryIds }
                if (liveMovies.isNotEmpty()) return@withContext liveMovies
            } catch (e: Exception) {
                Log.e("TMDB", "Get now playing movies failed: ${e.message}")
            }
        }
        SampleData.sampleMovies.filter { it.id !in libraryIds }
    }

    // --- Person API Calls ---

    suspend fun getPersonDetails(personId: Int): PersonDetails = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                // A null name, a blank biography and a null department get fixed text, while
                // birthday and place of birth stay nullable. knownFor is the sample show list on
                // both the live and the fallback path.
                val dto = TmdbApiClient.service.getPersonDetails(personId, apiKey)
                return@withContext PersonDetails(
                    id = dto.id,
                    name = dto.name ?: "Unknown Actor",
                    biography = dto.biography.takeIf { !it.isNullOrBlank() } ?: "No biography available.",
                    birthday = dto.birthday,
                    placeOfBirth = dto.placeOfBirth,
                    profilePath = TmdbApiClient.getPosterUrl(dto.profilePath),
                    knownForDepartment = dto.knownForDepartment ?: "Acting",
                    knownFor = SampleData.sampleShows // For sample previews
                )
            } catch (e: Exception) {
                Log.e("TMDB", "Person details failed: ${e.message}")
            }
        }

        // Fixed sample actor used when no live details are available
        // Without a key or after a failed call, every person id gets the same fixed profile, with
        // only the id taken from the request.
        PersonDetails(
            id = personId,
            name = "Alan Ritchson",
            biography = "Alan Ritchson is an American actor known for his roles as Jack Reacher in Reacher and Aquaman in Smallville.",
            birthday = "1982-11-28",
            placeOfBirth = "Grand Forks, North Dakota, USA",
            profilePath = "https://image.tmdb.org/t/p/w500/wd1S6D5U3S39e1K3fN5c531d044.jpg",
            knownForDepartment = "Acting",
            knownFor = SampleData.sampleShows
        )
    }

    // --- Mapping Functions ---

    internal fun mapShowDtoToMediaItem(dto: TmdbShowDto): MediaItem {
        // Null names become a fixed title and a null vote average becomes 0.0. Image paths go
        // through the TmdbApiClient helpers to become poster or backdrop URLs.
        return MediaItem(
            id = dto.id,
            title = dto.name ?: "Unknown Title",
            posterPath = TmdbApiClient.getPosterUrl(dto.posterPath),
            backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath),
            releaseDate = dto.firstAirDate,
            rating = dto.voteAverage ?: 0.0,
            mediaType = MediaType.SHOW
        )
    }

    /**
     * The show first air date is stored in releaseDate so movies and shows share one date field.
     */
    internal fun mapMovieDtoToMediaItem(dto: TmdbMovieDto): MediaItem {
        // Uses the same defaults as the show mapper, but takes the movie title and release date
        // and tags the item MediaType.MOVIE.
        return MediaItem(
            id = dto.id,
            title = dto.title ?: "Unknown Title",
            posterPath = TmdbApiClient.getPosterUrl(dto.posterPath),
            backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath),
            releaseDate = dto.releaseDate,
            rating = dto.voteAverage ?: 0.0,
            mediaType = MediaType.MOVIE
        )
    }

    // Reads the API key, loads the show's data from the remote service and local database,
    // and falls back to sample data when the remote lookup fails or no key is set.
    suspend fun getShowDetails(showId: Int): ShowDetails = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                // The whole live path sits inside one try, so a failure in any later DAO read here
                // also drops to the sample fallback below, which reads the DAOs again.
                val dto = TmdbApiClient.service.getTvShowDetails(showId, apiKey)
                
                // Tracking state comes from the local database
                val trackedShow = showDao.getShowByIdSync(showId)
                // Season 0 is filtered out of both lists, so specials never appear in the seasons,
                // the episode counts or the next-up episode.
                val localSeasons = seasonDao.getSeasonsForShowSync(showId).filter { it.seasonNumber > 0 }
                val localEpisodes = episodeDao.getEpisodesForShowSync(showId).filter { it.seasonNumber > 0 }

                // Locally cached seasons win over the remote season list. A show with cached
                // seasons therefore shows its stored seasons with real watched counts, while a
                // show without them gets remote seasons with watchedCount 0.
                val unifiedSeasons = if (localSeasons.isNotEmpty()) {
                    localSeasons.map { localSeason ->
                        val episodesInThisSeason = localEpisodes.filter { it.seasonNumber == localSeason.seasonNumber }
                        val watchedCount = episodesInThisSeason.count { it.isWatched }
                        
                        // Season ids are derived as seasonNumber * 1000 + showId; for example,
                        // season 2 of show 1399 gives 3399. The episode count falls back to the
                        // number of cached episode rows when the stored count is 0, so a stored 0
                        // with 8 cached rows reports 8.
                        SeasonItem(
                            id = localSeason.seasonNumber * 1000 + showId,
                            showId = showId,
                            seasonNumber = localSeason.seasonNumber,
                            name = localSeason.name,
                            overview = null,
                            posterUrl = TmdbApiClient.getPosterUrl(localSeason.posterPath ?: dto.posterPath),
                            airDate = dto.firstAirDate,
                            episodesCount = if (localSeason.episodeCount > 0) localSeason.episodeCount else episodesInThisSeason.size,
                            watchedCount = watchedCount
                        )
                    }
                } else {
                    // Remote seasons supply their own overview, air date and count. A null count
                    // becomes 0 and a null name becomes a numbered label.
                    dto.seasons
                        ?.filter { it.seasonNumber > 0 }
                        ?.map { season ->
                            SeasonItem(
                                id = season.seasonNumber * 1000 + showId,
                                showId = showId,
                                seasonNumber = season.seasonNumber,
                                name = season.name ?: "Season ${season.seasonNumber}",
                                overview = season.overview,
                                posterUrl = TmdbApiClient.getPosterUrl(season.posterPath ?: dto.posterPath),
                                airDate = season.airDate,
                                episodesCount = season.episodeCount ?: 0,
                                watchedCount = 0
                            )
                        } ?: emptyList()
                }

                // Next up is the unwatched episode with the smallest seasonNumber * 1000 +
                // episodeNumber key, so S2E5 (2005) comes before S3E1 (3001). This ordering holds
                // only while episode numbers stay below 1000. The runtime is fixed at 45 minutes.
                val nextUp = localEpisodes
                    .filter { !it.isWatched && it.seasonNumber > 0 }
                    .minByOrNull { it.seasonNumber * 1000 + it.episodeNumber }
                    ?.let { localEp ->
                        EpisodeItem(
                            id = localEp.id,
                            showId = showId,
                            seasonNumber = localEp.seasonNumber,
                            episodeNumber = localEp.episodeNumber,
                            title = localEp.title,
                            overview = localEp.overview,
                            stillPath = localEp.stillPath,
                            airDate = localEp.airDate ?: "TBA",
                            airTime = localEp.airTime,
                            runtime = 45,
                            voteAverage = localEp.voteAverage,
                            isWatched = localEp.isWatched,
                            watchedAt = localEp.watchedAt
                        )
                    }

                // The total prefers the count of cached episode rows and uses the remote total
                // only when nothing is cached. With 0 cached rows and a null remote total, the
                // show reports 0 episodes.
                val totalEpisodes = if (localEpisodes.isNotEmpty()) localEpisodes.size else (dto.numberOfEpisodes ?: 0)
                val watchedEpisodes = localEpisodes.count { it.isWatched }

                return@withContext ShowDetails(
                    id = dto.id,
                    title = dto.name ?: "Unknown Title",
                    overview = dto.overview ?: "",
                    posterPath = TmdbApiClient.getPosterUrl(dto.posterPath),
                    backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath),
                    status = dto.status ?: "Returning Series",
                    trackingStatus = trackedShow?.trackingStatus ?: "WATCHING",
                    firstAirDate = dto.firstAirDate,
                    lastAirDate = dto.lastAirDate,
                    numberOfSeasons = unifiedSeasons.size,
                    numberOfEpisodes = totalEpisodes,
                    genres = dto.genres?.map { it.name } ?: emptyList(),
                    rating = dto.voteAverage ?: 0.0,
                    inLibrary = trackedShow != null,
                    watchedEpisodeCount = watchedEpisodes,
                    totalEpisodeCount = totalEpisodes,
                    seasons = unifiedSeasons,
                    cast = dto.credits?.cast?.map {
                        // Cast profile images reuse the poster URL helper, and a missing credits
                        // or cast list leaves cast empty.
                        CastMember(id = it.id, name = it.name ?: "Unknown Actor", character = it.character, profilePath = TmdbApiClient.getPosterUrl(it.profilePath))
                    } ?: emptyList(),
                    nextEpisodeToWatch = nextUp
                )
            } catch (e: Exception) {
                Log.e("TMDB", "Get show details failed: ${e.message}")
            }
        }

        // On the fallback path, an unknown id borrows the first sample show's data, while tracking
        // state and watched counts still come from the local rows for the requested showId.
        val show = SampleData.sampleShows.find { it.id == showId } ?: SampleData.sampleShows.first()
        val tracked = showDao.getShowByIdSync(showId)
        val localEps = episodeDao.getEpisodesForShowSync(showId).filter { it.seasonNumber > 0 }
        // Uses the same next-up ordering as the live path. A missing air date gets a fixed string,
        // and airTime and watchedAt are always null here.
        val localNextUp = localEps
            .filter { !it.isWatched }
            .minByOrNull { it.seasonNumber * 1000 + it.episodeNumber }
            ?.let { ep ->
                EpisodeItem(
                    id = ep.id,
                    showId = showId,
                    seasonNumber = ep.seasonNumber,
                    episodeNumber = ep.episodeNumber,
                    title = ep.title,
                    overview = ep.overview,
                    stillPath = ep.stillPath,
                    airDate = ep.airDate ?: "2026-09-23",
                    airTime = null,
                    runtime = 45,
                    voteAverage = ep.voteAverage,
                    isWatched = false,
                    watchedAt = null
                )
            }
        
        // Overview, counts, genres and last air date are fixed values here. The returned id is the
        // sample's id, which differs from showId when no sample matched.
        ShowDetails(
            id = show.id,
            title = show.title,
            overview = "An epic action-drama series.",
            posterPath = show.posterPath,
            backdropPath = show.backdropPath,
            status = "Returning Series",
            trackingStatus = tracked?.trackingStatus ?: "WATCHING",
            firstAirDate = show.releaseDate,
            lastAirDate = "2026-09-23",
            numberOfSeasons = 2,
            numberOfEpisodes = 16,
            genres = listOf("Action", "Drama", "Thriller"),
            rating = show.rating,
            inLibrary = tracked != null,
            watchedEpisodeCount = localEps.count { it.isWatched },
            totalEpisodeCount = 16,
            seasons = emptyList(),
            cast = emptyList(),
            nextEpisodeToWatch = localNextUp
        )
    }

    /**
     * Every result is a fully built MovieDetails; callers never receive an error or null.
     */
    // Fetch movie details
    suspend fun getMovieDetails(movieId: Int): MovieDetails = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                // Runtime defaults to 120 minutes when missing. Status is always Released and cast
                // is always empty, whatever the response contains.
                val response = TmdbApiClient.service.getMovieDetails(movieId, apiKey)
                // A local row only marks the movie as tracked: inLibrary is true whenever a row
                // exists, whatever its trackingStatus.
                val localEntity = movieDao.getMovieByIdSync(movieId)
                return@withContext MovieDetails(
                    id = response.id,
                    title = response.title ?: "Unknown Title",
                    overview = response.overview ?: "",
                    posterUrl = TmdbApiClient.getPosterUrl(response.posterPath),
                    backdropUrl = TmdbApiClient.getBackdropUrl(response.backdropPath),
                    releaseDate = response.releaseDate,
                    runtime = response.runtime ?: 120,
                    genres = response.genres?.map { it.name } ?: emptyList(),
                    rating = response.voteAverage ?: 0.0,
                    status = "Released",
                    trackingStatus = localEntity?.trackingStatus ?: "WANT_TO_WATCH",
                    watchedDate = localEntity?.watchedDate,
                    inLibrary = localEntity != null,
                    cast = emptyList()
                )
            } catch (e: Exception) {
                Log.e("TMDB", "Get movie details failed: ${e.message}")
            }
        }
        // No API key or the request failed: use sample data
        val sample = SampleData.sampleMovies.find { it.id == movieId } ?: SampleData.sampleMovies.first()
        // The tracked row is read again here because on this path the live branch either never ran
        // or threw before returning.
        val localEntity = movieDao.getMovieByIdSync(movieId)
        // The returned id is the sample's id, so an unknown movieId comes back with the first
        // sample movie's id and data but with the local tracking state of movieId.
        return@withContext MovieDetails(
            id = sample.id,
            title = sample.title,
            overview = "An incredible blockbuster feature film.",
            posterUrl = sample.posterPath,
            backdropUrl = sample.backdropPath,
            releaseDate = sample.releaseDate,
            runtime = 120,
            genres = listOf("Action", "Sci-Fi"),
            rating = sample.rating,
            status = "Released",
            trackingStatus = localEntity?.trackingStatus ?: "WANT_TO_WATCH",
            watchedDate = localEntity?.watchedDate,
            inLibrary = localEntity != null,
            cast = emptyList<CastMember>()
        )
    }

    suspend fun addShowToLibrary(showId: Int) = withContext(Dispatchers.IO) {
        // Adding an already tracked show returns at once. It then neither refetches episodes,
        // rebuilds the upcoming cache nor refreshes widgets.
        val existing = showDao.getShowByIdSync(showId)
        if (existing != null) return@withContext

        val apiKey = getApiKey()

        // These defaults apply when neither the sample list nor the network supplies a value: a
        // numbered title, no images, no air date and a rating of 8.0.
        var showTitle = "Show $showId"
        var posterUrl: String? = null
        var backdropUrl: String? = null
        var firstAirDate: String? = null
        var rating = 8.0

        if (apiKey.isEmpty()) {
            // Fallback to sample data if no API key
            val sample = SampleData.sampleShows.firstOrNull { it.id == showId }
            if (sample != null) {
                showTitle = sample.title
                posterUrl = sample.posterPath
                backdropUrl = sample.backdropPath
                firstAirDate = sample.releaseDate
                rating = sample.rating
            }
        } else {
            try {
                // Fetch show details
                val showDetails = TmdbApiClient.service.getTvShowDetails(showId, apiKey)
                showTitle = showDetails.name ?: showTitle
                posterUrl = TmdbApiClient.getPosterUrl(showDetails.posterPath)
                backdropUrl = TmdbApiClient.getBackdropUrl(showDetails.backdropPath)
                firstAirDate = showDetails.firstAirDate
                rating = showDetails.voteAverage ?: rating

                // TVmaze episodes are fetched once per show before the season loop. They are then
                // reused to fill missing air dates and to provide air times.
                val tvMazeEpisodes = fetchTvMazeEpisodesForShow(showTitle)

                // Fetch and cache seasons + episodes
                val seasons = showDetails.seasons
                if (!seasons.isNullOrEmpty()) {
                    for (season in seasons.filter { it.seasonNumber > 0 }) {
                        // The season row is inserted before its episodes are fetched, so a season
                        // whose episode request fails still exists locally with its episode count
                        // from TMDB.
                        seasonDao.insertSeasons(
                            listOf(
                                SeasonEntity(
                                    showId = showId,
                                    seasonNumber = season.seasonNumber,
                                    name = season.name ?: "Season ${season.seasonNumber}",
                                    overview = season.overview,
                                    posterPath = season.posterPath,
                                    airDate = season.airDate,
                                    episodeCount = season.episodeCount ?: 0
                                )
                            )
                        )

                        // Each season has its own try, so a failed season is logged and the loop
                        // moves on to the next one.
                        try {
                            // Fetch episodes for this season
                            val seasonDetails = TmdbApiClient.service.getSeasonDetails(
                                showId,
                                season.seasonNumber,
                                apiKey
                            )
                            val episodes = seasonDetails.episodes ?: emptyList()

                            // Cache episodes
                            val episodeEntities = episodes.map { ep ->
                                val backupTvMaze = if (ep.airDate.isNullOrBlank()) {
                                    // TVmaze is consulted only when TMDB has no air date for the
                                    // episode, matching on season and episode number. When TMDB
                                    // does have a date, airTime stays null.
                                    tvMazeEpisodes.firstOrNull { backup ->
                                        backup.season == season.seasonNumber && backup.number == ep.episodeNumber
                                    }
                                } else {
                                    null
                                }

                                // Rows are built without an isWatched argument, so they take the
                                // entity's declared default. Runtime is fixed at 45 minutes.
                                EpisodeEntity(
                                    id = ep.id,
                                    showId = showId,
                                    seasonNumber = ep.seasonNumber,
                                    episodeNumber = ep.episodeNumber,
                                    title = ep.name ?: "Episode ${ep.episodeNumber}",
                                    overview = ep.overview ?: "",
                                    stillPath = TmdbApiClient.getStillUrl(ep.stillPath),
                                    airDate = if (backupTvMaze != null) backupTvMaze.airdate else ep.airDate,
                                    airTime = backupTvMaze?.airtime,
                                    runtime = 45,
                                    voteAverage = ep.voteAverage ?: 0.0
                                )
                            }
                            episodeDao.insertEpisodes(episodeEntities)
                        } catch (e: Exception) {
                            Log.e("TMDB", "Failed to cache season ${season.seasonNumber}: ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TMDB", "Failed to fetch details for show $showId: ${e.message}")
            }
        }

        // Determine initial status
        val watchStatus = "WATCHING"

        // Save show to Room
        showDao.insertShow(
            TrackedShowEntity(
                id = showId,
                title = showTitle,
                overview = "",
                posterPath = posterUrl,
                backdropPath = backdropUrl,
                status = "Returning Series",
                trackingStatus = watchStatus,
                firstAirDate = firstAirDate,
                lastAirDate = firstAirDate,
                numberOfSeasons = 1,
                numberOfEpisodes = 10,
                genres = "Drama",
                rating = rating,
                addedAt = System.currentTimeMillis()
            )
        )

        // The show row above stores several fixed values rather than fetched ones: one season, ten
        // episodes, the genre Drama, and a last air date equal to the first. The rebuild runs only
        // after that row exists, because it walks tracked shows to pick each one's next episode.
        updateUpcomingEpisodesCache()

        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    // The listed titles always count as unreleased; otherwise a future year, a blank date or "TBA" does.
    fun isUnreleasedShow(title: String, firstAirDate: String?): Boolean {
        if (title.contains("Power: Origins", ignoreCase = true) || title.contains("Power: Legacy", ignoreCase = true)) return true
        // Only the first four characters are parsed as a year. TBA yields null, skips the year
        // branch and is caught by the TBA check. A non-numeric string that is neither blank nor
        // TBA returns false.
        val year = firstAirDate?.take(4)?.toIntOrNull()
        // The current year comes from the device calendar, so a date whose year equals the current
        // year counts as released, even when the date lies later in that year.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return when {
            year != null && year > currentYear -> true
            firstAirDate.isNullOrBlank() || firstAirDate.equals("TBA", true) -> true
            else -> false
        }
    }

    // ── Library management ─────────────────────────────────
    suspend fun removeShowFromLibrary(showId: Int) = withContext(Dispatchers.IO) {
        // An untracked id returns without touching anything. Otherwise the show, its seasons and
        // its episodes are deleted.
        val show = showDao.getShowByIdSync(showId) ?: return@withContext
        showDao.deleteShow(show)
        seasonDao.deleteSeasonsForShow(showId)
        episodeDao.deleteEpisodesForShow(showId)
        // This empties the whole upcoming cache, not only this show's entry, and no rebuild
        // follows here. Upcoming stays empty until a later call to updateUpcomingEpisodesCache.
        upcomingDao.deleteAllUpcoming()
        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    suspend fun addMovieToLibrary(movieId: Int) = withContext(Dispatchers.IO) {
        // A duplicate add returns early, with no write and no widget refresh.
        if (movieDao.getMovieByIdSync(movieId) != null) return@withContext
        val apiKey = getApiKey()
        var title = "Movie $movieId"; var posterPath: String? = null; var backdropPath: String? = null
        var releaseDate: String? = null; var rating = 8.0
        // As with shows, no network call is made without a key. An id absent from the samples
        // keeps the numbered title and the 8.0 rating.
        if (apiKey.isEmpty()) {
            SampleData.sampleMovies.find { it.id == movieId }?.let {
                title = it.title; posterPath = it.posterPath; backdropPath = it.backdropPath
                releaseDate = it.releaseDate; rating = it.rating
            }
        } else {
            try {
                val dto = TmdbApiClient.service.getMovieDetails(movieId, apiKey)
                dto.title?.let { title = it }
                posterPath = TmdbApiClient.getPosterUrl(dto.posterPath)
                backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath)
                releaseDate = dto.releaseDate; dto.voteAverage?.let { rating = it }
            } catch (e: Exception) { Log.e("TMDB", "Failed to fetch movie $movieId: ${e.message}") }
        }
        // Runtime, genre, status and tracking status are fixed on insert. A failed fetch above
        // still leads to this insert, using the defaults.
        movieDao.insertMovie(
            TrackedMovieEntity(
                id = movieId, title = title, overview = "", posterPath = posterPath, backdropPath = backdropPath,
                releaseDate = releaseDate, runtime = 120, genres = "Action", rating = rating,
                status = "Released", trackingStatus = "WANT_TO_WATCH", watchedDate = null,
                lastSyncedAt = System.currentTimeMillis()
            )
        )
        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    suspend fun removeMovieFromLibrary(movieId: Int): Unit = withContext(Dispatchers.IO) {
        // Widgets are refreshed only when a row actually existed and was deleted.
        movieDao.getMovieByIdSync(movieId)?.let {
            movieDao.deleteMovie(it)
            WidgetRefreshUtil.refreshAllWidgets(context)
        }
    }

    // Removes stale unreleased upcoming episodes from the cache and then refreshes the cache.
    suspend fun purgeUnreleasedShowsFromCache() = withContext(Dispatchers.IO) {
        // The purge call always runs first. The rest acts only when some remaining cached entry
        // still counts as unreleased by title or air date.
        upcomingDao.purgePowerFromCache()
        val staleEntries = upcomingDao.getUpcomingEpisodesSync()
            .filter { entity -> isUnreleasedShow(entity.showTitle, entity.airDate) }
        // A single stale entry wipes the whole cache. The rebuild then applies the same
        // isUnreleasedShow test, so those stale entries are not added back.
        if (staleEntries.isNotEmpty()) {
            upcomingDao.deleteAllUpcoming()
            updateUpcomingEpisodesCache()
            Log.i("MediaRepository", "Purged ${staleEntries.size} stale unreleased upcoming cache entries.")
        }
    }

    /**
     * Forces a refresh of episode metadata for shows that have missing or placeholder air dates or times.
     */
    suspend fun forceRefreshStaleEpisodeMetadata(): Unit = withContext(Dispatchers.IO) {
        val trackedShows = showDao.getAllTrackedShowsSync()
        val apiKey = getApiKey()
        
        for (show in trackedShows) {
            val episodes = episodeDao.getEpisodesForShowSync(show.id)
            // A show qualifies when any of its episodes carries a fixed placeholder air date,
            // either of two fixed air times, or no air date at all. Shows with no cached episodes
            // never qualify.
            val needsRefresh = episodes.any {
                it.airDate == "2026-09-23" ||
                it.airTime == "01:00 AM" ||
                it.airTime == "03:00 AM" ||
                it.airDate.isNullOrBlank()
            }
            
            // Without a key nothing is fetched, but the cache rebuild and widget refresh at the
            // end still run.
            if (needsRefresh && apiKey.isNotEmpty()) {
                try {
                    val showDetails = TmdbApiClient.service.getTvShowDetails(show.id, apiKey)
                    val tvmazeEpisodes = fetchTvMazeEpisodesForShow(show.title)
                    showDetails.seasons?.forEach { seasonSummary ->
                        if (seasonSummary.seasonNumber > 0) {
                            try {
                                val seasonDetails = TmdbApiClient.service.getSeasonDetails(
                                    show.id,
                                    seasonSummary.seasonNumber,
                                    apiKey
                                )

                                // Each episode's watched flag is read from its existing row before
                                // the new row is built, so a refresh keeps watch progress. This
                                // costs one DAO lookup per episode.
                                val episodeList = seasonDetails.episodes?.map {
                                    var finalAirDate = it.airDate
                                    var finalAirTime: String? = null
                                    // Fall back to TVmaze air date/time when TMDB has none
                                    if (finalAirDate.isNullOrBlank()) {
                                        // TVmaze fills date and time only for episodes that TMDB
                                        // leaves undated. A dated episode gets a null air time,
                                        // which also replaces any stored fixed time.
                                        val matched = tvmazeEpisodes.find { tv ->
                                            tv.season == seasonSummary.seasonNumber && tv.number == it.episodeNumber
                                        }
                                        if (matched != null) {
                                            finalAirDate = matched.airdate
                                            finalAirTime = matched.airtime
                                        }
                                    }

                                    val existingLocal = episodeDao.getEpisode(
                                        show.id,
                                        it.seasonNumber,
                                        it.episodeNumber
                                    )

                                    EpisodeEntity(
                                        id = it.id,
                                        showId = show.id,
                                        seasonNumber = it.seasonNumber,
                                        episodeNumber = it.episodeNumber,
                                        title = it.name ?: "Episode ${it.episodeNumber}",
                                        overview = it.overview ?: "",
                                        stillPath = TmdbApiClient.getStillUrl(it.stillPath),
                                        airDate = finalAirDate,
                                        airTime = finalAirTime,
                                        runtime = 45,
                                        voteAverage = it.voteAverage ?: 0.0,
                                        isWatched = existingLocal?.isWatched ?: false
                                    )
                                } ?: emptyList()
                                episodeDao.insertEpisodes(episodeList)
                            } catch (e: Exception) {
                                Log.e("MediaRepository", "Failed to force refresh season ${seasonSummary.seasonNumber} for show ${show.title}: ${e.message}")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MediaRepository", "Failed to force refresh show ${show.title}: ${e.message}")
                }
            }
        }
        // These run once after all shows, whether or not any show was refreshed.
        updateUpcomingEpisodesCache()
        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    suspend fun getContinueWatchingList(): List<ContinueWatchingItem> = withContext(Dispatchers.IO) {
        val items = mutableListOf<ContinueWatchingItem>()

        val allShows = showDao.getAllTrackedShowsSync()
        for (show in allShows) {
            // Shows that count as unreleased by title or first air date are skipped before any
            // episode lookup.
            if (isUnreleasedShow(show.title, show.firstAirDate)) continue

            // Only the DAO's pick of next unwatched episode is considered. A season 0 result drops
            // the show entirely rather than looking further.
            val nextEp = episodeDao.getNextUnwatchedEpisodeForShow(show.id)
            if (nextEp != null && nextEp.seasonNumber > 0) {
                // Check if aired (only show ready to watch)
                val airDate = nextEp.airDate
                // An episode airing today gives 0 days and counts as released. A blank air date
                // counts as not released.
                val isReleased = if (!airDate.isNullOrBlank()) {
                    DateUtils.getDaysUntilAir(airDate) <= 0
                } else false

                val releaseYear = airDate?.take(4)?.toIntOrNull()
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                // isFutureYear repeats the year test of isUnreleasedShow, applied to the episode's
                // own air date.
                val isFutureYear = releaseYear != null && releaseYear > currentYear

                val allEpisodes = episodeDao.getEpisodesForShowSync(show.id)
                    .filter { it.seasonNumber > 0 }
                val watchedCount = allEpisodes.count { it.isWatched }

                val isStarted = watchedCount > 0
                val hasReleased = !isFutureYear && isReleased

                // hasReleased implies isReleased, so the condition reduces to isStarted or
                // hasReleased. A show with any watched episode is always listed, even if its next
                // episode has not aired. An unstarted show is listed only when its next episode
                // has aired and its year is not in the future.
                if ((isStarted || hasReleased) && (isStarted || isReleased)) {
                    items.add(
                        ContinueWatchingItem(
                            showId = show.id,
                            showTitle = show.title,
                            posterPath = show.posterPath,
                            seasonNumber = nextEp.seasonNumber,
                            episodeNumber = nextEp.episodeNumber,
                            episodeTitle = nextEp.title,
                            stillPath = nextEp.stillPath,
                            watchedEpisodes = watchedCount,
                            totalEpisodes = allEpisodes.size,
                            lastWatchedAt = show.lastWatchedAt,
                            airDate = nextEp.airDate,
                            airTime = nextEp.airTime
                        )
                    )
                }
            }
        }

        // Sort by watchedEpisodes ASCENDING (lowest watched count at the top)
        items.sortedWith(
            compareBy<ContinueWatchingItem> { it.watchedEpisodes }
                .thenByDescending { it.lastWatchedAt }
        )
    }

    /**
     * An untracked show id is ignored, and no widget refresh or cache rebuild follows a status
     * change here.
     */
    suspend fun updateShowTrackingStatus(showId: Int, status: String): Unit = withContext(Dispatchers.IO) {
        val show = showDao.getShowByIdSync(showId) ?: return@withContext
        showDao.updateShow(show.copy(trackingStatus = status))
    }

    /**
     * Unlike updateMovieStatus, this variant does not refresh widgets, though both apply the same
     * watched-date rule.
     */
    suspend fun updateMovieTrackingStatus(movieId: Int, status: String): Unit = withContext(Dispatchers.IO) {
        val movie = movieDao.getMovieByIdSync(movieId) ?: return@withContext
        // Any status other than "WATCHED" clears watchedDate, so moving a movie back out of watched
        // loses its timestamp.
        val watchedAt = if (status == "WATCHED") System.currentTimeMillis() else null
        movieDao.updateMovie(
            movie.copy(
                trackingStatus = status,
                watchedDate = watchedAt
            )
        )
    }

    /**
     * History is written per episode with mediaType Episode and the episode title.
     * markEpisodeWatched differs: it writes mediaType SHOW with the show title and an SxEy
     * subtitle.
     */
    suspend fun markSeasonWatched(showId: Int, seasonNumber: Int, isWatched: Boolean = true): Unit = withContext(Dispatchers.IO) {
        markSeasonAiredWatched(showId, seasonNumber, isWatched)
        // Read after the update, so the history lists the season's episodes that are now watched.
        val episodes = episodeDao.getEpisodesForShowSync(showId)
            .filter { it.seasonNumber == seasonNumber && it.isWatched }
        val now = System.currentTimeMillis()

        if (isWatched) {
            val histories = episodes.map { episode ->
                WatchHistoryEntity(
                    showId = showId,
                    movieId = null,
                    mediaType = "Episode",
                    title = episode.title,
                    subTitle = null,
                    posterPath = episode.stillPath,
                    seasonNumber = seasonNumber,
                    episodeNumber = episode.episodeNumber,
                    watchedAt = now
                )
            }
            // The history entries share one timestamp, so one call records a whole season as
            // watched at a single moment.
            histories.forEach { historyDao.insertHistory(it) }
        } else {
            // The history flow's first emission is taken as a one-off snapshot. Every entry for
            // this show and season is then deleted, whichever call created it.
            historyDao.getAllHistory().firstOrNull().orEmpty()
                .filter { it.showId == showId && it.seasonNumber == seasonNumber }
                .forEach { historyDao.deleteHistoryEntry(it.id) }
        }
    }

    /**
     * Candidates are unwatched episodes up to and including the given one, and season 0 rows are
     * included because 0 is below any later season. For example, S2E3 selects all unwatched rows
     * of seasons 0 and 1, plus S2E1 to S2E3.
     */
    suspend fun markPreviousEpisodesWatched(showId: Int, seasonNumber: Int, episodeNumber: Int): Unit = withContext(Dispatchers.IO) {
        val episodes = episodeDao.getEpisodesForShowSync(showId)
            .filter { 
                (it.seasonNumber < seasonNumber) || 
                (it.seasonNumber == seasonNumber && it.episodeNumber <= episodeNumber)
            }
            .filter { !it.isWatched }

        // When nothing qualifies, the update call below is skipped entirely.
        if (episodes.isEmpty()) return@withContext

        val now = System.currentTimeMillis()
        markPreviousAiredWatched(showId, seasonNumber, episodeNumber)
        // Only the episodes the update marked, the aired ones, get a history entry.
        val marked = episodeDao.getEpisodesForShowSync(showId).filter { it.isWatched }.map { it.id }

        // Group by season: one history insert per season
        val grouped = episodes.filter { it.id in marked }.groupBy { it.seasonNumber }
        // Episodes already watched before the call were excluded by the first filter, so they get
        // no new history entry. Every entry written here shares the same now timestamp.
        for ((season, eps) in grouped) {
            val histories = eps.map { ep ->
                WatchHistoryEntity(
                    showId = showId,
                    movieId = null,
                    mediaType = "Episode",
                    title = ep.title,
                    subTitle = null,
                    posterPath = ep.stillPath,
                    seasonNumber = season,
                    episodeNumber = ep.episodeNumber,
                    watchedAt = now
                )
            }
            histories.forEach { historyDao.insertHistory(it) }
        }
    }

    /**
     * Forwards to the package-level function of the same name, passing this repository, and does
     * not switch dispatchers here.
     */
    suspend fun getSeasonEpisodes(showId: Int, seasonNumber: Int): List<EpisodeItem> =
        com.evrerix.tvtime.data.repository.getSeasonEpisodes(this, showId, seasonNumber)

    fun getUpcomingEpisodesFlow(): Flow<List<UpcomingItem>> {
        // Wraps the DAO's upcoming flow with an extension that receives this repository. No
        // dispatcher switch is applied here.
        return upcomingDao.getUpcomingEpisodes().upcomingEpisodesFlow(this)
    }

    /**
     * Both deletion calls return the Int the DAO reports, unchanged.
     */
    suspend fun deleteHistoryEntry(id: Long): Int = withContext(Dispatchers.IO) {
        historyDao.deleteHistoryEntry(id)
    }

    suspend fun clearHistory(): Int = withContext(Dispatchers.IO) {
        historyDao.clearAllHistory()
    }
    
    /**
     * Get accumulated viewing statistics for the library.
     */
    suspend fun getStatistics(): StatisticsData = withContext(Dispatchers.IO) {
        // Only episodes of currently tracked shows are counted, so removing a show also removes
        // its episodes from the totals.
        val shows = showDao.getAllTrackedShowsSync()
        val movies = movieDao.getAllTrackedMoviesSync()
        val allHistory = historyDao.getAllHistory().firstOrNull() ?: emptyList()
        
        // Episodes watched (specials in season 0 are skipped)
        val allEpisodeEntities = shows.flatMap { show ->
            episodeDao.getEpisodesForShowSync(show.id).filter { it.seasonNumber > 0 }
        }
        // Time is estimated, not measured: 45 minutes per watched episode and 120 per movie with
        // status WATCHED. For example, 10 episodes and 2 movies give 450 + 240 = 690 minutes.
        val episodesWatchedCount = allEpisodeEntities.count { it.isWatched }
        
        // Movies watched
        val moviesWatchedCount = movies.count { it.trackingStatus == "WATCHED" }
        
        // Time spent approximation:
        val minutesSpent = (episodesWatchedCount * 45) + (moviesWatchedCount * 120)
        
        // Top shows
        val topShows = emptyList<Pair<String, Int>>()
        
        // The two positional zeros fill the parameters between totalWatchTimeMinutes and
        // episodesThisMonth, so their order must match the StatisticsData constructor.
        StatisticsData(
            totalEpisodesWatched = episodesWatchedCount,
            totalMoviesWatched = moviesWatchedCount,
            totalWatchTimeMinutes = minutesSpent.toLong(),
            0,
            0,
            episodesThisMonth = 0,
            moviesThisMonth = 0,
            topShows = topShows,
            currentlyWatchingCount = shows.count { it.trackingStatus == "WATCHING" },
            completedShowsCount = shows.count { it.trackingStatus == "COMPLETED" }
        )
    }
    
    // --- Update logic ---
    
    suspend fun markEpisodeWatched(episodeId: Int, isWatched: Boolean) = withContext(Dispatchers.IO) {
        // A null timestamp is stored when an episode is unwatched.
        val watchedAtTime = if (isWatched) System.currentTimeMillis() else null
        episodeDao.setEpisodeWatched(episodeId, isWatched, watchedAtTime)
        
        // Find episode details to log history; the stored episode row gives the show id
        val episodeEntity = showDao.getAllTrackedShowsSync()
            .flatMap { episodeDao.getEpisodesForShowSync(it.id) }.find { it.id == episodeId }
        
        // The episode row was found by scanning every tracked show's episodes, so the cost grows
        // with the whole library. An episode of an untracked show is not found, which skips both
        // the lastWatchedAt update and the history entry.
        if (episodeEntity != null) {
            val show = showDao.getShowByIdSync(episodeEntity.showId)
            
            // Update the show's lastWatchedAt, which orders continue watching
            if (show != null) {
                // lastWatchedAt is bumped on unwatch as well as on watch, which moves the show
                // within the continue-watching tie-break.
                showDao.updateShow(show.copy(lastWatchedAt = System.currentTimeMillis()))
            }
            
            // Log history
            if (isWatched && episodeEntity.seasonNumber > 0) {
                // History is logged only for watched regular-season episodes. Unwatching leaves
                // existing history rows in place.
                val title = show?.title ?: "Show ${episodeEntity.showId}"
                // For example, season 1 episode 2 titled Pilot gives the subtitle S1E2 • Pilot.
                val subtitle = "S${episodeEntity.seasonNumber}E${episodeEntity.episodeNumber} • ${episodeEntity.title}"
                val imagePath = show?.posterPath
                
                historyDao.insertHistory(
                    WatchHistoryEntity(
                        mediaType = "SHOW",
                        showId = episodeEntity.showId,
                        movieId = null,
                        seasonNumber = episodeEntity.seasonNumber,
                        episodeNumber = episodeEntity.episodeNumber,
                        title = title,
                        subTitle = subtitle,
                        posterPath = imagePath,
                        watchedAt = System.currentTimeMillis()
                    )
                )
            }
        }
        
        // Update cached upcoming episodes list
        updateUpcomingEpisodesCache()
        
        // Refresh all widgets
        WidgetRefreshUtil.refreshAllWidgets(context)
    }
    
    suspend fun markShowWatched(showId: Int, isWatched: Boolean) = withContext(Dispatchers.IO) {
        // Sets the aired episodes, the tracking status, the upcoming cache and the widgets.
        markShowAiredWatched(showId, isWatched)

        // The single summary history row uses the title Show followed by the id, not the show's
        // stored title. It has no season or episode numbers and no poster.
        if (isWatched) {
            historyDao.insertHistory(
                WatchHistoryEntity(
                    mediaType = "SHOW",
                    showId = showId,
                    movieId = null,
                    seasonNumber = null,
                    episodeNumber = null,
                    title = "Show $showId",
                    subTitle = "All episodes marked watched",
                    posterPath = null,
                    watchedAt = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * An untracked movie id does nothing, including no widget refresh.
     */
    suspend fun updateMovieStatus(movieId: Int, status: String) = withContext(Dispatchers.IO) {
        val movie = movieDao.getMovieByIdSync(movieId)
        if (movie != null) {
            // Leaving WATCHED clears watchedDate, and setting WATCHED again overwrites any earlier
            // timestamp with the current time.
            val updatedWatchedAt = if (status == "WATCHED") System.currentTimeMillis() else null
            movieDao.updateMovie(movie.copy(trackingStatus = status, watchedDate = updatedWatchedAt))
            
            // Refresh widgets after the status change
            WidgetRefreshUtil.refreshAllWidgets(context)
        }
    }

    /**
     * Rebuilds the upcoming episodes cache from scratch.
     * For each released tracked show, caches its lowest-numbered unwatched
     * regular-season episode unless that episode is itself unreleased.
     */
    suspend fun updateUpcomingEpisodesCache(): Unit = withContext(Dispatchers.IO) {
        // The new list is built entirely from DAO reads before the table is touched, so the delete
        // and the insert at the end run back to back.
        val allShows = showDao.getAllTrackedShowsSync()
        val upcomingCache = mutableListOf<com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity>()
        
        for (show in allShows) {
            // Skip shows that have not been released yet
            val isShowUnreleased = isUnreleasedShow(show.title, show.firstAirDate)
            // Shows are first screened by title and first air date. The same test is then applied
            // to the candidate episode's own air date.
            if (isShowUnreleased) continue

            // Get all episodes for this show
            val episodes = episodeDao.getEpisodesForShowSync(show.id)
            
            // Filter to next un-watched episode (ignoring special seasons like season 0)
            val nextEpisode = episodes
                .filter { it.seasonNumber > 0 && !it.isWatched }
                .minByOrNull { it.seasonNumber * 1000 + it.episodeNumber }
            
            // At most one entry per show is cached: its earliest unwatched regular-season episode
            // by the season * 1000 + episode key. If that episode counts as unreleased, including
            // when its air date is blank or TBA, the show gets no entry at all rather than a later
            // one.
            if (nextEpisode != null) {
                val isEpUnreleased = isUnreleasedShow(show.title, nextEpisode.airDate)
                if (!isEpUnreleased) {
                    upcomingCache.add(
                        com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity(
                            episodeId = nextEpisode.id,
                            showId = show.id,
                            showTitle = show.title,
                            showPosterPath = show.posterPath,
                            seasonNumber = nextEpisode.seasonNumber,
                            episodeNumber = nextEpisode.episodeNumber,
                            episodeTitle = nextEpisode.title,
                            airDate = nextEpisode.airDate ?: "",
                            airTime = nextEpisode.airTime,
                            stillPath = nextEpisode.stillPath,
                            overview = nextEpisode.overview
                        )
                    )
                }
            }
        }
        
        // The table is replaced wholesale, so shows removed or fully watched since the last
        // rebuild disappear from it.
        upcomingDao.deleteAllUpcoming()
        upcomingDao.insertUpcomingEpisodes(upcomingCache)
    }

	/**
	 * Syncs metadata + episodes for all tracked shows from TMDB and TVMaze.
	 */
	suspend fun syncAllMetadata() = withContext(Dispatchers.IO) {
		val shows = showDao.getAllTrackedShowsSync()
		val apiKey = getApiKey()

		for (show in shows) {
			// The key check sits inside the loop, so with no key every show is skipped, but the
			// cache rebuild and widget refresh still run.
			if (apiKey.isEmpty()) continue
			try {
				val details = TmdbApiClient.service.getTvShowDetails(show.id, apiKey)

				// TVMaze episodes for accurate airtime
				val tvMazeEpisodes = fetchTvMazeEpisodesForShow(show.title)

				// Title and rating keep their stored values when TMDB returns null. Poster,
				// backdrop and first air date are always replaced with what the response gives.
				showDao.updateShow(
					show.copy(
						title = details.name ?: show.title,
						posterPath = TmdbApiClient.getPosterUrl(details.posterPath),
						backdropPath = TmdbApiClient.getBackdropUrl(details.backdropPath),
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
									posterPath = season.posterPath,
									airDate = season.airDate,
									episodeCount = season.episodeCount ?: 0
								)
							)
						)

						// Each season has its own try, so a failed season request is logged and
						// the remaining seasons still sync.
						try {
							val seasonDetails = TmdbApiClient.service.getSeasonDetails(
								show.id, season.seasonNumber, apiKey
							)

							// Existing rows are looked up one by one to carry over isWatched, so a
							// sync does not reset watch progress for episodes TMDB still lists.
							val episodeEntities = seasonDetails.episodes?.map { ep ->
								val existingEp = episodeDao.getEpisode(
									show.id, ep.seasonNumber, ep.episodeNumber
								)

								// Match with TVMaze for accurate airdate/airtime if TMDB is missing it
								val tvMazeMatch = if (ep.airDate.isNullOrBlank()) tvMazeEpisodes.find {
									it.season == season.seasonNumber && it.number == ep.episodeNumber
								} else null

								// Air time comes only from a TVmaze match, so episodes that TMDB
								// dates get a null air time on every sync.
								val finalAirDate = if (tvMazeMatch != null) tvMazeMatch.airdate else ep.airDate

								val finalAirTime = tvMazeMatch?.airtime

								EpisodeEntity(
									id = ep.id,
									showId = show.id,
									seasonNumber = ep.seasonNumber,
									episodeNumber = ep.episodeNumber,
									title = ep.name ?: "Episode ${ep.episodeNumber}",
									overview = ep.overview ?: "",
									stillPath = TmdbApiClient.getStillUrl(ep.stillPath),
									airDate = finalAirDate,
									airTime = finalAirTime,
									runtime = 45,
									voteAverage = ep.voteAverage ?: 0.0,
									isWatched = existingEp?.isWatched ?: false
								)
							} ?: emptyList()

							episodeDao.insertEpisodes(episodeEntities)
						} catch (e: Exception) {
							Log.e("TMDB", "Sync season ${season.seasonNumber} failed: ${e.message}")
						}
					}
			} catch (e: Exception) {
				Log.e("TMDB", "Sync show ${show.id} failed: ${e.message}")
			}
		}

		// Update cache and refresh all widgets
		updateUpcomingEpisodesCache()
		WidgetRefreshUtil.refreshAllWidgets(context)
	}

    /**
     * Results sort by air date and then air time, both compared as strings with nulls first.
     * ISO-style dates therefore sort chronologically, while times sort in text order.
     */
    suspend fun getUpcomingEpisodesSync(): List<UpcomingItem> = withContext(Dispatchers.IO) {
        // Skips season 0 entries and shows that have not premiered yet.
        upcomingDao.getUpcomingEpisodesSync()
            .filter { it.seasonNumber > 0 && !isUnreleasedShow(it.showTitle, it.airDate) }
            .map {
            // Arguments are passed by position, so their order must match the UpcomingItem
            // constructor.
            UpcomingItem(
                it.episodeId, it.showId, it.showTitle, it.showPosterPath,
                it.seasonNumber, it.episodeNumber, it.episodeTitle,
                it.airDate, it.airTime, it.stillPath, it.overview
            )
        }.sortedWith(compareBy<UpcomingItem> { it.airDate }.thenBy { it.airTime })
    }

    /**
     * These three flow getters return the DAO flows directly, with no filtering or dispatcher
     * switch.
     */
    fun getAllTrackedShowsFlow(): Flow<List<TrackedShowEntity>> = showDao.getAllTrackedShows()

    fun getAllTrackedMoviesFlow(): Flow<List<TrackedMovieEntity>> = movieDao.getAllTrackedMovies()

    fun getWatchHistoryFlow(): Flow<List<WatchHistoryEntity>> = historyDao.getAllHistory()
}
