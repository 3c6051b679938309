/*
 * Holds the library screen's tab, filter, sort, layout and loaded lists as one immutable value.
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity

/**
 * Defaults open the Shows tab with the Watching filter, alphabetical sort, grid layout and empty
 * lists.
 */
data class LibraryUiState(
    val selectedTab: LibraryTab = LibraryTab.SHOWS,
    val filter: LibraryFilter = LibraryFilter.WATCHING,
    val sort: LibrarySort = LibrarySort.ALPHABETICAL,
    val isGridView: Boolean = true,
    val shows: List<TrackedShowEntity> = emptyList(),
    val movies: List<TrackedMovieEntity> = emptyList(),
)
