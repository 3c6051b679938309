/*
 * A no-argument click handler that passes the bound movie's id to the navigation callback.
 */
package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

internal class HomeScreenMovieClick(
    private val onNavigateToMovie: (Int) -> Unit,
    private val movie: MediaItem,
) : () -> Unit {
    override fun invoke() = onNavigateToMovie(movie.id)
}
