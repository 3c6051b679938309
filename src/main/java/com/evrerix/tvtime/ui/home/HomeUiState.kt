/*
 * Holds everything the home screen shows as one immutable snapshot, so an update replaces the
 * whole value instead of changing lists in place.
 */
package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.domain.model.ContinueWatchingItem
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.domain.model.UpcomingItem

/**
 * A default instance starts with every list empty and isLoading true; syncProgressText stays null
 * unless a sync message is set.
 */
data class HomeUiState(
    val continueWatchingList: List<ContinueWatchingItem> = emptyList(),
    val upcomingEpisodes: List<UpcomingItem> = emptyList(),
    val myShows: List<TrackedShowEntity> = emptyList(),
    val myMovies: List<TrackedMovieEntity> = emptyList(),
    val trendingShows: List<MediaItem> = emptyList(),
    val trendingMovies: List<MediaItem> = emptyList(),
    val recommendedShows: List<MediaItem> = emptyList(),
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val syncProgressText: String? = null
)
