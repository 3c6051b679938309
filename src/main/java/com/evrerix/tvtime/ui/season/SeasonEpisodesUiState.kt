/*
 * Immutable snapshot of one season screen; its defaults describe a loading state before any data
 * arrives.
 */
package com.evrerix.tvtime.ui.season

import com.evrerix.tvtime.domain.model.EpisodeItem

data class SeasonEpisodesUiState(
    val showId: Int = 0,
    val showTitle: String = "",
    val posterPath: String? = null,
    val seasonNumber: Int = 0,
    val episodes: List<EpisodeItem> = emptyList(),
    val isLoading: Boolean = true
)
