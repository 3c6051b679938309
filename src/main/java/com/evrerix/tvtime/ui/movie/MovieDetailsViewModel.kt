/*
 * Loads one movie's details from the repository into a StateFlow and reloads them after every
 * library or tracking change. Construction starts the first load. Each mutation runs in
 * viewModelScope, waits for the repository call, then reloads.
 */
package com.evrerix.tvtime.ui.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MovieDetailsViewModel(
    private val movieId: Int,
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(MovieDetailsUiState())
    val uiState: StateFlow<MovieDetailsUiState> = _uiState.asStateFlow()

    init {
        loadMovieDetails()
    }

    private fun loadMovieDetails() {
        viewModelScope.launch {
            // The repository always returns details (sample data when the service fails).
            _uiState.value = MovieDetailsUiState(details = repository.getMovieDetails(movieId), isLoading = false)
        }
    }

    fun toggleLibrary() {
        // Does nothing until details have loaded; inLibrary decides add versus remove.
        val currentDetails = _uiState.value.details ?: return
        viewModelScope.launch {
            if (currentDetails.inLibrary) {
                repository.removeMovieFromLibrary(movieId)
            } else {
                repository.addMovieToLibrary(movieId)
            }
            loadMovieDetails()
        }
    }

    /** [status] is "WATCHED" or "WANT_TO_WATCH". */
    fun updateTrackingStatus(status: String) {
        viewModelScope.launch {
            repository.updateMovieStatus(movieId, status)
            loadMovieDetails()
        }
    }
}
