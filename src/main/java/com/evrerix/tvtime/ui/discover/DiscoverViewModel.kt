/*
 * Fetches the seven Discover lists from the repository and exposes them as one DiscoverUiState
 * through a read-only StateFlow. Loading begins on construction and can be rerun through loadData,
 * which raises the loading flag, calls each repository method in turn, then publishes a complete
 * new state.
 */
package com.evrerix.tvtime.ui.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A different repository can be passed in; otherwise the application's shared one is used.
 */
class DiscoverViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(DiscoverUiState())
    val uiState: StateFlow<DiscoverUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            // copy keeps the lists already shown while a reload runs.
            _uiState.value = _uiState.value.copy(isLoading = true)

            val trendingShows = repository.getTrendingShows()
            val trendingMovies = repository.getTrendingMovies()
            val popularShows = repository.getPopularShows()
            val popularMovies = repository.getPopularMovies()
            val airingTodayShows = repository.getAiringTodayShows()
            val topRatedShows = repository.getTopRatedShows()
            val topRatedMovies = repository.getTopRatedMovies()

            // Replaces the whole state only after all seven calls have returned.
            _uiState.value = DiscoverUiState(
                trendingShows = trendingShows,
                trendingMovies = trendingMovies,
                popularShows = popularShows,
                popularMovies = popularMovies,
                airingTodayShows = airingTodayShows,
                topRatedShows = topRatedShows,
                topRatedMovies = topRatedMovies,
                isLoading = false,
            )
        }
    }
}
