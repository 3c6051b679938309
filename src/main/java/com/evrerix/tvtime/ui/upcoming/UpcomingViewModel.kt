/*
 * Feeds one read-only state flow for the upcoming screen from two coroutines in the view model's
 * scope: one copies each repository list into the state, and the other refreshes the repository
 * cache while toggling the loading flag.
 */
package com.evrerix.tvtime.ui.upcoming

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UpcomingViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(UpcomingUiState())
    val uiState: StateFlow<UpcomingUiState> = _uiState.asStateFlow()

    /**
     * The observer is launched before the first refresh, so it is already collecting when the
     * cache update begins.
     */
    init {
        observeUpcoming()
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            repository.updateUpcomingEpisodesCache()
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    private fun observeUpcoming() {
        viewModelScope.launch {
            // Each emitted list also clears isLoading, so a list can appear before a running
            // refresh finishes.
            repository.getUpcomingEpisodesFlow().collectLatest { items ->
                _uiState.value = _uiState.value.copy(upcomingEpisodes = items, isLoading = false)
            }
        }
    }
}
