/*
 * Snapshot of the movie screen: details once loaded, and the loading flag.
 */
package com.evrerix.tvtime.ui.movie

import com.evrerix.tvtime.domain.model.MovieDetails

data class MovieDetailsUiState(
    val details: MovieDetails? = null,
    val isLoading: Boolean = true
)
