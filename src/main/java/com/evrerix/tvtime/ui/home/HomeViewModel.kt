/*
 * Keeps the home screen's state in a single HomeUiState flow, which the screen reads through
 * uiState. Creating the model starts a full load and two library watchers. Refresh syncs metadata
 * first, while marking an episode edits the list at once and then catches up with stored data.
 * Every update copies the current state, so fields set by other paths are kept.
 */
package com.evrerix.tvtime.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import com.evrerix.tvtime.domain.model.ContinueWatchingItem

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        loadData()
        observeLibrary()
    }

    fun loadData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            val cw = repository.getContinueWatchingList()
            // Only the first five upcoming episodes are kept, and the five fetches run one after
            // another in this coroutine.
            val upcoming = repository.getUpcomingEpisodesSync().take(5)
            val trendingShows = repository.getTrendingShows()
            val trendingMovies = repository.getTrendingMovies()
            val recommendedShows = repository.getRecommendedShows()

            _uiState.value = _uiState.value.copy(
                continueWatchingList = cw,
                upcomingEpisodes = upcoming,
                trendingShows = trendingShows,
                trendingMovies = trendingMovies,
                recommendedShows = recommendedShows,
                isLoading = false
            )
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isRefreshing = true, 
                syncProgressText = "Syncing Cloud Backup & Plex Inventory..."
            )
            repository.syncAllMetadata()
            // loadData launches its own coroutine and returns at once, so refresh does not wait
            // for it and clears the flag after a fixed 1500 ms pause.
            loadData()
            delay(1500)
            _uiState.value = _uiState.value.copy(isRefreshing = false, syncProgressText = null)
        }
    }

    private fun observeLibrary() {
        // Collect tracked shows updates
        viewModelScope.launch {
            // collectLatest cancels an unfinished block when a newer list of shows arrives, so
            // only the latest emission writes its result.
            repository.getAllTrackedShowsFlow().collectLatest { shows ->
                // Force refresh continue watching calculation
                val cw = repository.getContinueWatchingList()
                _uiState.value = _uiState.value.copy(myShows = shows, continueWatchingList = cw)
            }
        }
        // Collect tracked movies updates
        viewModelScope.launch {
            repository.getAllTrackedMoviesFlow().collectLatest { movies ->
                _uiState.value = _uiState.value.copy(myMovies = movies)
            }
        }
    }

    fun markEpisodeWatched(item: ContinueWatchingItem) {
        // Drops every continue-watching entry for this show right away, before the repository is
        // updated.
        val optimistic = _uiState.value.continueWatchingList.filterNot { it.showId == item.showId }
        _uiState.value = _uiState.value.copy(continueWatchingList = optimistic)

        viewModelScope.launch {
            val episode = repository.episodeDao.getEpisode(item.showId, item.seasonNumber, item.episodeNumber)
            // If no stored episode matches, nothing is marked, yet loadData still rebuilds the
            // list from the repository, so the entry can reappear.
            if (episode != null) repository.markEpisodeWatched(episode.id, true)
            loadData()
        }
    }
}
