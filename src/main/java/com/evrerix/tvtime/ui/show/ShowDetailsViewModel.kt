/*
 * Loads one show's details from the repository into a StateFlow and reloads after every library,
 * tracking or watched change. Construction starts the first load, so the state begins as loading
 * with no details. Each mutation runs in viewModelScope, waits for the repository call, then calls
 * loadShowDetails, which launches its own coroutine to refresh.
 */
package com.evrerix.tvtime.ui.show

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShowDetailsViewModel(
    private val showId: Int,
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ShowDetailsUiState())
    val uiState: StateFlow<ShowDetailsUiState> = _uiState.asStateFlow()

    init {
        loadShowDetails()
    }

    fun loadShowDetails() {
        viewModelScope.launch {
                        // Keeps the previous details visible during a reload while clearing any
                        // old error.
                        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val details = repository.getShowDetails(showId)
            if (details != null) {
                _uiState.value = ShowDetailsUiState(details = details, isLoading = false)
            } else {
                // A null result replaces the whole state, so previously loaded details are
                // dropped.
                _uiState.value = ShowDetailsUiState(error = "Failed to load show details.", isLoading = false)
            }
        }
    }

    fun toggleLibrary() {
        // Does nothing until details have loaded, since inLibrary decides add versus remove.
        val currentDetails = _uiState.value.details ?: return
        viewModelScope.launch {
            if (currentDetails.inLibrary) {
                repository.removeShowFromLibrary(showId)
            } else {
                repository.addShowToLibrary(showId)
            }
            loadShowDetails()
        }
    }

    fun updateTrackingStatus(status: String) {
        viewModelScope.launch {
            repository.updateShowTrackingStatus(showId, status)
            loadShowDetails()
        }
    }

    fun markShowWatched(isWatched: Boolean) {
        viewModelScope.launch {
            repository.markShowWatched(showId, isWatched)
            loadShowDetails()
        }
    }
}
