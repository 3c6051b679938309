/*
 * Loads one season's episodes from the repository and exposes them as a StateFlow of
 * SeasonEpisodesUiState. Construction starts the first load, which fetches show details, then
 * episodes, and publishes both at once. Each watch action writes to the repository first, then
 * re-reads the episode list without touching isLoading, so the list updates in place.
 */
package com.evrerix.tvtime.ui.season

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import com.evrerix.tvtime.domain.model.EpisodeItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SeasonEpisodesViewModel(
    private val showId: Int,
    private val seasonNumber: Int,
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    /**
     * The state is seeded with the ids so that showId and seasonNumber are present before the
     * first load finishes.
     */
    private val _uiState = MutableStateFlow(SeasonEpisodesUiState(showId = showId, seasonNumber = seasonNumber))
    val uiState: StateFlow<SeasonEpisodesUiState> = _uiState.asStateFlow()

    init {
        loadEpisodes()
    }

    fun loadEpisodes() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // Get show details to show poster and title
            val showDetails = repository.getShowDetails(showId)
            val episodes = repository.getSeasonEpisodes(showId, seasonNumber)
            
            // A null details result falls back to the title "Show" and a null poster, and the
            // episode list is replaced as a whole.
            _uiState.value = _uiState.value.copy(
                showTitle = showDetails?.title ?: "Show",
                posterPath = showDetails?.posterPath,
                episodes = episodes,
                isLoading = false
            )
        }
    }

    private fun refreshEpisodesInPlace() {
        viewModelScope.launch {
            val refreshedEpisodes = repository.getSeasonEpisodes(showId, seasonNumber)
            _uiState.value = _uiState.value.copy(
                episodes = refreshedEpisodes
            )
        }
    }

    fun toggleEpisodeWatched(episode: EpisodeItem) {
        viewModelScope.launch {
            // Writes the inverse of the flag on the passed EpisodeItem, so an episode with
            // isWatched true is marked false.
            repository.markEpisodeWatched(episode.id, !episode.isWatched)
            refreshEpisodesInPlace()
        }
    }

    fun markPreviousWatched(episode: EpisodeItem) {
        viewModelScope.launch {
            repository.markPreviousEpisodesWatched(
                showId = showId,
                seasonNumber = seasonNumber,
                episodeNumber = episode.episodeNumber
            )
            refreshEpisodesInPlace()
        }
    }

    fun markSeasonWatched(isWatched: Boolean) {
        viewModelScope.launch {
            repository.markSeasonWatched(showId, seasonNumber, isWatched)
            refreshEpisodesInPlace()
        }
    }
}
