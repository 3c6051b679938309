/*
 * Loads one person's details as soon as the view model is created and exposes them to the screen
 * as a read-only state flow.
 */
package com.evrerix.tvtime.ui.person

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PersonViewModel(
    private val personId: Int,
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(PersonUiState())
    val uiState: StateFlow<PersonUiState> = _uiState.asStateFlow()

    init {
        loadPerson()
    }

    private fun loadPerson() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val details = repository.getPersonDetails(personId)
            // Clearing isLoading and setting person in one write means the screen never sees
            // loading finished without the result.
            _uiState.value = _uiState.value.copy(isLoading = false, person = details)
        }
    }
}
