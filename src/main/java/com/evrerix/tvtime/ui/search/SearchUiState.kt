/*
 * Search screen state: the query, show and movie results kept apart, browse shows, and a busy
 * flag.
 */
package com.evrerix.tvtime.ui.search

import com.evrerix.tvtime.domain.model.MediaItem

data class SearchUiState(
    val query: String = "",
    val showResults: List<MediaItem> = emptyList(),
    val movieResults: List<MediaItem> = emptyList(),
    val browseShows: List<MediaItem> = emptyList(),
    val isSearching: Boolean = false
)
