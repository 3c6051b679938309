/*
 * Shows the episodes of one season of a show. The view model is built from the show id and season
 * number, and the user can mark the whole season or a single episode watched. The view model's UI
 * state is read as Compose state, so each change redraws the top bar button, the loading, empty or
 * list branch, and the summary sheet. A row can set the shared selected-episode holder, which
 * opens the sheet; dismissing or toggling there clears it.
 */
package com.evrerix.tvtime.ui.season

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.domain.model.EpisodeItem
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.EpisodeSummaryModal
import com.evrerix.tvtime.ui.components.LoadingStateComponent

/**
 * By default the view model comes from a factory built with showId and seasonNumber, and a caller
 * may pass its own instance instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SeasonEpisodesScreen(
    showId: Int,
    seasonNumber: Int,
    onNavigateBack: () -> Unit,
    viewModel: SeasonEpisodesViewModel = viewModel(factory = SeasonEpisodesViewModelFactory(showId, seasonNumber))
) {
    // Each new state the view model emits recomposes everything below that reads uiState.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // Null means no sheet is shown. Each row gets the holder itself, not its value, so a row can
    // write the selection.
    val selectedEpisode = remember { mutableStateOf<EpisodeItem?>(null) }
    // The sheet state is remembered, so it survives recompositions while an episode stays
    // selected.
    val sheetState = rememberModalBottomSheetState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Season $seasonNumber", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack, content = SeasonEpisodesScreenLambdas.backIcon)
                },
                actions = {
                    val isButtonSeasonWatched = uiState.episodes.isNotEmpty() && uiState.episodes.all { it.isWatched }
                    OutlinedButton(
                        onClick = { viewModel.markSeasonWatched(!isButtonSeasonWatched) },
                        modifier = Modifier.padding(end = 8.dp)
                    ) {
                        // The label and the click use the same flag. If every episode is
                        // watched, the label offers "unwatched" and the click passes false. If any
                        // episode is unwatched, or the list is empty, the click passes true.
                        Text(if (isButtonSeasonWatched) "Mark Season Unwatched" else "Mark Season Watched")
                    }
                }
            )
        }
    ) { innerPadding ->
        when {
            // Loading is checked first, so the loading view shows even when an older episode list
            // is still in state.
            uiState.isLoading -> {
                LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            }
            uiState.episodes.isEmpty() -> {
                EmptyStateComponent(
                    title = "No episodes found",
                    message = "Failed to load episodes for this season.",
                    modifier = Modifier.padding(innerPadding)
                )
            }
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentPadding = PaddingValues(vertical = 12.dp)
                ) {
                    // Keying rows by episode id keeps each row's state with its episode when the
                    // list changes.
                    val episodes = uiState.episodes
                    val itemContent = EpisodeItemContent(episodes, selectedEpisode, viewModel, uiStateHolder)
                    items(
                        count = episodes.size,
                        key = ItemKeyLookup({ (it as EpisodeItem).id }, episodes),
                        contentType = ItemContentTypeLookup(NullContentType, episodes)
                    ) { index -> itemContent.invoke(this, index) }
                }

                // The sheet exists only in the list branch. On toggle, the episode goes to the
                // view model before the selection is cleared, which closes the sheet.
                selectedEpisode.value?.let { episode ->
                    EpisodeSummaryModal(
                        episode = episode,
                        subtitle = "Season $seasonNumber",
                        sheetState = sheetState,
                        onDismiss = { selectedEpisode.value = null },
                        onToggleWatched = { 
                            viewModel.toggleEpisodeWatched(selectedEpisode.value!!)
                            selectedEpisode.value = null
                        }
                    )
                }
            }
        }
    }
}
