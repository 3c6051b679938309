/*
 * Holds the navigation route strings: plain routes are used as they are, while the patterns with
 * braced placeholders are filled in by the builder functions, so showDetails(42) gives
 * show_details/42.
 */
package com.evrerix.tvtime.ui.navigation

object Routes {
    const val HOME = "home"
    const val HISTORY = "history"
    const val SEARCH = "search"
    const val SETTINGS = "settings"
    const val DISCOVER = "discover"
    const val UPCOMING = "upcoming"
    const val LIBRARY = "library"
    const val MORE = "more"
    const val STATISTICS = "statistics"

    // Routes with arguments
    const val SHOW_DETAILS = "show_details/{showId}"
    const val MOVIE_DETAILS = "movie_details/{movieId}"
    const val SEASON_EPISODES = "season_episodes/{showId}/{seasonNumber}"
    const val PERSON_DETAILS = "person_details/{personId}"

    fun showDetails(showId: Int) = "show_details/$showId"
    fun movieDetails(movieId: Int) = "movie_details/$movieId"
    /**
     * The arguments go in pattern order, so seasonEpisodes(7, 2) gives season_episodes/7/2 with
     * the show id first.
     */
    fun seasonEpisodes(showId: Int, seasonNumber: Int) =
        "season_episodes/$showId/$seasonNumber"
    fun personDetails(personId: Int) = "person_details/$personId"
}
