/*
 * Keeps the library screen's state in one StateFlow that merges tracked shows and movies from the
 * repository with the chosen tab, filter, sort and layout. Two coroutines started in init collect
 * the repository flows for as long as viewModelScope lives, and each setter swaps in a modified
 * copy.
 */
package com.evrerix.tvtime.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LibraryViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    init {
        observeShows()
        observeMovies()
    }

    private fun observeShows() {
        viewModelScope.launch {
            // Each emission replaces only the shows list, so the current tab, filter and sort
            // survive data updates.
            repository.getAllTrackedShowsFlow().collectLatest { shows ->
                _uiState.value = _uiState.value.copy(shows = shows)
            }
        }
    }

    private fun observeMovies() {
        viewModelScope.launch {
            repository.getAllTrackedMoviesFlow().collectLatest { movies ->
                _uiState.value = _uiState.value.copy(movies = movies)
            }
        }
    }

    fun setTab(tab: LibraryTab) {
        // Changing tab always resets the filter: SHOWS gets WATCHING and any other tab gets ALL,
        // so a filter chosen earlier is dropped.
        val defaultFilter = if (tab == LibraryTab.SHOWS) LibraryFilter.WATCHING else LibraryFilter.ALL
        _uiState.value = _uiState.value.copy(
            selectedTab = tab,
            filter = defaultFilter
        )
    }

    fun setFilter(filter: LibraryFilter) {
        _uiState.value = _uiState.value.copy(filter = filter)
    }

    fun setSort(sort: LibrarySort) {
        _uiState.value = _uiState.value.copy(sort = sort)
    }

    fun toggleViewMode() {
        _uiState.value = _uiState.value.copy(isGridView = !_uiState.value.isGridView)
    }
}
