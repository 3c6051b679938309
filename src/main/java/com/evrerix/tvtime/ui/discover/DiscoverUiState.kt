/*
 * Immutable snapshot of the Discover screen: seven media lists, each empty by default, plus a
 * loading flag that starts true before any data arrives.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

data class DiscoverUiState(
    val trendingShows: List<MediaItem> = emptyList(),
    val trendingMovies: List<MediaItem> = emptyList(),
    val popularShows: List<MediaItem> = emptyList(),
    val popularMovies: List<MediaItem> = emptyList(),
    val airingTodayShows: List<MediaItem> = emptyList(),
    val topRatedShows: List<MediaItem> = emptyList(),
    val topRatedMovies: List<MediaItem> = emptyList(),
    val isLoading: Boolean = true,
)
