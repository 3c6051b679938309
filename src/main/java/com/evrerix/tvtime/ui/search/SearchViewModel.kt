/*
 * Fetches popular shows once at creation for browsing, and runs a debounced show and movie search
 * on each query change. Every edit cancels the previous search job, so only the latest query's job
 * is left to fill the result lists.
 */
package com.evrerix.tvtime.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import com.evrerix.tvtime.data.repository.searchMovies
import com.evrerix.tvtime.data.repository.searchShows
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()
    /**
     * The pending or running search; replaced on every non-blank query.
     */
    private var searchJob: Job? = null

    init {
        loadBrowseShows()
    }

    private fun loadBrowseShows() {
        viewModelScope.launch {
            val shows = repository.getPopularShows()
            _uiState.value = _uiState.value.copy(browseShows = shows)
        }
    }

    fun onQueryChange(newQuery: String) {
        // Stored at once so the query in the state matches the input even before any search runs.
        _uiState.value = _uiState.value.copy(query = newQuery)
        searchJob?.cancel()

        if (newQuery.isBlank()) {
            // Also resets isSearching, which a cancelled job may have left true.
            _uiState.value = _uiState.value.copy(showResults = emptyList(), movieResults = emptyList(), isSearching = false)
            return
        }

        searchJob = viewModelScope.launch {
            // Typing "a" then "ab" within 350 ms cancels the first job during this wait, so only
            // "ab" is searched.
            delay(350) // Debounce
            _uiState.value = _uiState.value.copy(isSearching = true)
            val shows = repository.searchShows(newQuery)
            val movies = repository.searchMovies(newQuery)
            _uiState.value = _uiState.value.copy(
                isSearching = false,
                showResults = shows,
                movieResults = movies
            )
        }
    }
}
