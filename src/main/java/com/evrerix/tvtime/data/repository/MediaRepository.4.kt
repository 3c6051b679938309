package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.data.remote.api.TmdbApiClient
import com.evrerix.tvtime.data.remote.dto.TmdbMovieDto
import com.evrerix.tvtime.data.remote.dto.TmdbShowDto
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.domain.model.MediaType
import com.evrerix.tvtime.domain.model.PersonDetails
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every public call switches to Dispatchers.IO itself, so callers may invoke it from the main
 * thread.
 */
class MediaRepository {
    // --- Movies API Calls ---

    suspend fun getTopRatedMovies(): List<MediaItem> = withContext(Dispatchers.IO) {
        // Items whose id is already in the library are removed from both the live and the sample
        // results.
        val libraryIds = getLibraryMovieIds()
        val apiKey = getApiKey()
        
        if (apiKey.isNotEmpty()) {
            try {
                // Any exception, including a network or parse failure, is logged and drops through
                // to the sample list, so callers never see an error from this method.
                val response = TmdbApiClient.service.getTopRatedMovies(apiKey)
                val liveMovies = response.results.map { mapMovieDtoToMediaItem(it) }
                    .filter { it.id !in libraryIds }
                // An empty live result, including one emptied by the library filter, is treated
                // like a failure and replaced by samples.
                if (liveMovies.isNotEmpty()) return@withContext liveMovies
            } catch (e: Exception) {
                android.util.Log.e("TMDB", "Get top rated movies failed: ${e.message}")
            }
        }
        // Fallback to samples
        SampleData.getSampleMovies().filter { it.id !in libraryIds }.sortedByDescending { it.voteAverage }
    }

    suspend fun getNowPlayingMovies(): List<MediaItem> = withContext(Dispatchers.IO) {
        val libraryIds = getLibraryMovieIds()
        val apiKey = getApiKey()

        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.getNowPlayingMovies(apiKey)
                val liveMovies = response.results.map { mapMovieDtoToMediaItem(it) }
                    .filter { it.id !in libraryIds }
                if (liveMovies.isNotEmpty()) return@withContext liveMovies
            } catch (e: Exception) {
                android.util.Log.e("TMDB", "Get now playing movies failed: ${e.message}")
            }
        }
        // Unlike the top-rated fallback, these samples keep their source order and are not sorted
        // by rating.
        SampleData.getSampleMovies().filter { it.id !in libraryIds }
    }

    // --- General Search ---

    suspend fun searchShows(query: String): List<MediaItem> = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.searchShows(apiKey, query)
                // Search results are not filtered against the library, and an empty live result is
                // returned as is rather than replaced by samples.
                return@withContext response.results.map { mapShowDtoToMediaItem(it) }
            } catch (e: Exception) {
                android.util.Log.e("TMDB", "Search shows failed: ${e.message}")
            }
        }
        // Sample search is a case-insensitive substring match on the title; an empty query matches
        // every sample show.
        SampleData.getSampleShows().filter { it.title.contains(query, ignoreCase = true) }
    }

    suspend fun searchMovies(query: String): List<MediaItem> = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val response = TmdbApiClient.service.searchMovies(apiKey, query)
                return@withContext response.results.map { mapMovieDtoToMediaItem(it) }
            } catch (e: Exception) {
                android.util.Log.e("TMDB", "Search movies failed: ${e.message}")
            }
        }
        SampleData.getSampleMovies().filter { it.title.contains(query, ignoreCase = true) }
    }

    // --- Person API Calls ---

    suspend fun getPersonDetails(personId: Int): PersonDetails = withContext(Dispatchers.IO) {
        val apiKey = getApiKey()
        if (apiKey.isNotEmpty()) {
            try {
                val dto = TmdbApiClient.service.getPersonDetails(personId, apiKey)
                // Missing name or department and a null or blank biography get placeholder text;
                // birthday and place of birth stay null if absent.
                return@withContext PersonDetails(
                    id = dto.id,
                    name = dto.name ?: "Unknown Actor",
                    biography = dto.biography.takeIf { !it.isNullOrBlank() } ?: "No biography available.",
                    birthday = dto.birthday,
                    placeOfBirth = dto.placeOfBirth,
                    profilePath = TmdbApiClient.getPosterUrl(dto.profilePath),
                    knownForDepartment = dto.knownForDepartment ?: "Acting",
                    knownFor = SampleData.getSampleShows() // For sample previews
                )
            } catch (e: Exception) {
                android.util.Log.e("TMDB", "Person details failed: ${e.message}")
            }
        }

        // Fixed sample actor used when no live details are available
        val actorId = personId
        // Without a key or after a failed call, every person id gets the same fixed profile, with
        // only the id taken from the request.
        PersonDetails(
            id = actorId,
            name = "Alan Ritchson",
            biography = "Alan Ritchson is an American actor known for his roles as Jack Reacher in Reacher and Aquaman in Smallville.",
            birthday = "1982-11-28",
            placeOfBirth = "Grand Forks, North Dakota, USA",
            profilePath = "https://image.tmdb.org/t/p/w500/wd1S6D5U3S39e1K3fN5c531d044.jpg",
            knownForDepartment = "Acting",
            knownFor = SampleData.getSampleShows()
        )
    }

    // --- Mapping Functions ---

    private fun mapShowDtoToMediaItem(dto: TmdbShowDto): MediaItem {
        // A missing rating maps to 0.0, so unrated items sort last when ordered by rating.
        return MediaItem(
            id = dto.id,
            title = dto.name ?: "Unknown Title",
            posterPath = TmdbApiClient.getPosterUrl(dto.posterPath),
            backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath),
            firstAirDate = dto.firstAirDate,
            voteAverage = dto.voteAverage ?: 0.0,
            type = MediaType.SHOW
        )
    }

    /**
     * The movie release date is stored in firstAirDate so movies and shows share one date field.
     */
    private fun mapMovieDtoToMediaItem(dto: TmdbMovieDto): MediaItem {
        return MediaItem(
            id = dto.id,
            title = dto.title ?: "Unknown Title",
            posterPath = TmdbApiClient.getPosterUrl(dto.posterPath),
            backdropPath = TmdbApiClient.getBackdropUrl(dto.backdropPath),
            firstAirDate = dto.releaseDate,
            voteAverage = dto.voteAverage ?: 0.0,
            type = MediaType.MOVIE
        )
    }
}
