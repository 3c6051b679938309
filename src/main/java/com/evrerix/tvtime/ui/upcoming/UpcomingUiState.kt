/*
 * Holds the upcoming episode list and a loading flag, initially empty and loading.
 */
package com.evrerix.tvtime.ui.upcoming

import com.evrerix.tvtime.domain.model.UpcomingItem

data class UpcomingUiState(
    val upcomingEpisodes: List<UpcomingItem> = emptyList(),
    val isLoading: Boolean = true
)
