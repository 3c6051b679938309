/*
 * Supplies fixed in-memory media entries and builds detail, season and episode models from them
 * without any network or storage. Lookups find a show or movie by ID in the two lists and fall
 * back to the first entry when the ID is unknown, so they never fail for a missing ID. Only ID,
 * title, artwork, date and rating are copied from the matched entry. Every other detail field is
 * the same hard-coded content whatever item is requested.
 */
package com.evrerix.tvtime.util

import com.evrerix.tvtime.domain.model.EpisodeItem
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.domain.model.MediaType
import com.evrerix.tvtime.domain.model.MovieDetails
import com.evrerix.tvtime.domain.model.SeasonItem
import com.evrerix.tvtime.domain.model.ShowDetails

object SampleData {
    /**
     * Order matters: the first show is the fallback for unknown IDs in getSampleShowDetails. These
     * IDs are what callers must pass to get a specific entry.
     */
    val sampleShows = listOf(
        MediaItem(
            id = 100088,
            title = "The Last of Us",
            posterPath = "https://image.tmdb.org/t/p/w500/u3bZgnGQ9T01sWNhyveA32EvS2.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/uD13L15P29MllXG4A1zC03A4P.jpg",
            releaseDate = "2023-01-15",
            rating = 8.6,
            mediaType = MediaType.SHOW
        ),
        MediaItem(
            id = 1396,
            title = "Breaking Bad",
            posterPath = "https://image.tmdb.org/t/p/w500/ztScRwo2yMofP3y482k3B.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/tsRy63MuS3Bgt42qD41P.jpg",
            releaseDate = "2008-01-20",
            rating = 8.9,
            mediaType = MediaType.SHOW
        ),
        MediaItem(
            id = 95396,
            title = "Severance",
            posterPath = "https://image.tmdb.org/t/p/w500/p38YjX2Nf1xR32.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/eE7aR32yP32.jpg",
            releaseDate = "2022-02-18",
            rating = 8.5,
            mediaType = MediaType.SHOW
        ),
        MediaItem(
            id = 66732,
            title = "Stranger Things",
            posterPath = "https://image.tmdb.org/t/p/w500/49WJfe16iLSu3C25A2A9B924546.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/56v2KjP.jpg",
            releaseDate = "2016-07-15",
            rating = 8.6,
            mediaType = MediaType.SHOW
        ),
        MediaItem(
            id = 76479,
            title = "The Boys",
            posterPath = "https://image.tmdb.org/t/p/w500/n61P.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/m22P.jpg",
            releaseDate = "2019-07-25",
            rating = 8.4,
            mediaType = MediaType.SHOW
        ),
        MediaItem(
            id = 94605,
            title = "Arcane",
            posterPath = "https://image.tmdb.org/t/p/w500/fq232P.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/232P.jpg",
            releaseDate = "2021-11-06",
            rating = 8.7,
            mediaType = MediaType.SHOW
        )
    )

    /**
     * The first movie is the fallback for unknown IDs in getSampleMovieDetails.
     */
    val sampleMovies = listOf(
        MediaItem(
            id = 693134,
            title = "Dune: Part Two",
            posterPath = "https://image.tmdb.org/t/p/w500/1pdfLPoA6S.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/xOMla32.jpg",
            releaseDate = "2024-02-27",
            rating = 8.3,
            mediaType = MediaType.MOVIE
        ),
        MediaItem(
            id = 872585,
            title = "Oppenheimer",
            posterPath = "https://image.tmdb.org/t/p/w500/8G31.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/f123.jpg",
            releaseDate = "2023-07-19",
            rating = 8.1,
            mediaType = MediaType.MOVIE
        ),
        MediaItem(
            id = 157336,
            title = "Interstellar",
            posterPath = "https://image.tmdb.org/t/p/w500/gEU2.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/rA12.jpg",
            releaseDate = "2014-11-05",
            rating = 8.4,
            mediaType = MediaType.MOVIE
        ),
        MediaItem(
            id = 27205,
            title = "Inception",
            posterPath = "https://image.tmdb.org/t/p/w500/oYu.jpg",
            backdropPath = "https://image.tmdb.org/t/p/w780/8P.jpg",
            releaseDate = "2010-07-15",
            rating = 8.4,
            mediaType = MediaType.MOVIE
        )
    )

    /**
     * Builds two seasons of 9 and 8 episodes, which is why numberOfEpisodes is 17; both seasons
     * reuse the matched show's poster. sampleShows must stay non-empty, or the fallback index
     * throws.
     */
    fun getSampleShowDetails(showId: Int): ShowDetails {
        val showItem = sampleShows.find { it.id == showId } ?: sampleShows[0]
        // The trailing unnamed 0 is passed by position. Kotlin allows that only while every named
        // argument before it sits in its declared slot, so reordering SeasonItem's parameters
        // would break this call or shift the value.
        val seasons = listOf(
            SeasonItem(
                id = 1,
                showId = showItem.id,
                seasonNumber = 1,
                name = "Season 1",
                overview = "First season",
                posterUrl = showItem.posterPath,
                airDate = showItem.releaseDate,
                episodesCount = 9,
                0
            ),
            SeasonItem(
                id = 2,
                showId = showItem.id,
                seasonNumber = 2,
                name = "Season 2",
                overview = "Second season",
                posterUrl = showItem.posterPath,
                airDate = "2024-01-01",
                episodesCount = 8,
                0
            )
        )

        // The episode mixes named and positional arguments the same way, so its unnamed values
        // depend on EpisodeItem's parameter order. It becomes nextUpEpisode and is always season 1
        // episode 1 with ID 101, whatever show matched.
        val sampleEp = EpisodeItem(
            id = 101,
            showId = showItem.id,
            seasonNumber = 1,
            episodeNumber = 1,
            title = "When You're Lost in the Darkness",
            overview = "Twenty years after a fungal outbreak ravages the planet, survivors Joel and Tess are tasked with a mission that could change everything.",
            stillPath = showItem.backdropPath,
            airDate = showItem.releaseDate,
            "21:00",
            runtime = 81,
            voteAverage = 8.8,
            false,
            null
        )

        // Status, genres, dates and progress values are constants; inLibrary is always false and
        // cast is always empty.
        return ShowDetails(
            id = showItem.id,
            title = showItem.title,
            overview = "Twenty years after modern civilization has been destroyed, Joel, a hardened survivor, is hired to smuggle Ellie, a 14-year-old girl, out of an oppressive quarantine zone.",
            posterPath = showItem.posterPath,
            backdropPath = showItem.backdropPath,
            status = "Returning Series",
            trackingStatus = "NOT_STARTED",
            firstAirDate = showItem.releaseDate,
            lastAirDate = "2023-03-12",
            numberOfSeasons = 2,
            numberOfEpisodes = 17,
            genres = listOf("Drama", "Sci-Fi", "Action"),
            rating = showItem.rating,
            inLibrary = false,
            watchedEpisodeCount = 0,
            totalEpisodeCount = 17,
            seasons = seasons,
            cast = emptyList(),
            nextEpisodeToWatch = sampleEp
        )
    }

    /**
     * Only ID, title, artwork, release date and rating come from the matched movie. The overview,
     * runtime of 166 and genres are fixed, and trackingStatus starts as WANT_TO_WATCH. sampleMovies
     * must stay non-empty for the fallback to work.
     */
    fun getSampleMovieDetails(movieId: Int): MovieDetails {
        val movieItem = sampleMovies.find { it.id == movieId } ?: sampleMovies[0]
        return MovieDetails(
            id = movieItem.id,
            title = movieItem.title,
            overview = "Follow the mythic journey of Paul Atreides as he unites with Chani and the Fremen while on a warpath of revenge against the conspirators who destroyed his family.",
            posterUrl = movieItem.posterPath,
            backdropUrl = movieItem.backdropPath,
            releaseDate = movieItem.releaseDate,
            runtime = 166,
            genres = listOf("Sci-Fi", "Adventure"),
            rating = movieItem.rating,
            status = "Released",
            trackingStatus = "WANT_TO_WATCH",
            watchedDate = null,
            inLibrary = false,
            cast = emptyList()
        )
    }

    /**
     * Always returns nine episodes, numbered 1 to 9 from the names list, whatever show or season
     * is requested. showId and seasonNumber only shape the IDs, the episode fields and the
     * overview text.
     */
    fun getSampleSeasonEpisodes(showId: Int, seasonNumber: Int): List<EpisodeItem> {
        val names = listOf(
            "When You're Lost in the Darkness",
            "Infected",
            "Long, Long Time",
            "Please Hold to My Hand",
            "Endure and Survive",
            "Kin",
            "Left Behind",
            "When We Are in Need",
            "Look for the Light"
        )
        // IDs pack show, season and episode in decimal: showId 1396, season 2, episode 3 gives
        // 139600 + 20 + 3 = 139623. Episode numbers stop at 9, so they never reach the season's
        // tens digit. From season 10 on, the season part reaches 100 and enters the range used by
        // showId + 1.
        return names.mapIndexed { index, name ->
            EpisodeItem(
                id = showId * 100 + seasonNumber * 10 + (index + 1),
                showId = showId,
                seasonNumber = seasonNumber,
                episodeNumber = index + 1,
                title = name,
                overview = "Episode ${index + 1} of season $seasonNumber.",
                stillPath = null,
                airDate = "2023-01-15",
                "21:00",
                runtime = 55,
                voteAverage = 8.5,
                false,
                null
            )
        }
    }
}
