/*
 * Turns the repository's watch-history stream into one observable screen state and passes delete
 * requests on to the repository. Deletions never write the state themselves; it changes only when
 * the stream emits.
 */
package com.evrerix.tvtime.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HistoryUiState())
    val uiState: StateFlow<HistoryUiState> = _uiState.asStateFlow()

    init { observeHistory() }

    private fun observeHistory() {
        viewModelScope.launch {
            // Each emission replaces the whole state and sets isLoading to false; collectLatest
            // cancels an unfinished handler when a newer list arrives.
            repository.getWatchHistoryFlow().collectLatest { history ->
                _uiState.value = HistoryUiState(history = history, isLoading = false)
            }
        }
    }

    fun deleteHistoryEntry(id: Long) {
        viewModelScope.launch { repository.deleteHistoryEntry(id) }
    }

    fun clearAllHistory() {
        viewModelScope.launch { repository.clearHistory() }
    }
}
