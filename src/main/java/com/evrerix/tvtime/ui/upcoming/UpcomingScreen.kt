/*
 * Lists the upcoming episodes from UpcomingViewModel grouped by air date, each group under a date
 * header and each episode as a card that opens its show. The screen reads the view model's state
 * flow and chooses between a spinner, an empty message and the list. The top-bar refresh action
 * asks the view model to reload.
 */
package com.evrerix.tvtime.ui.upcoming

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.SectionHeader
import com.evrerix.tvtime.ui.components.UpcomingEpisodeCard
import com.evrerix.tvtime.util.DateUtils

/**
 * The library's coming episodes under one header per air date. The repository's list is already
 * sorted by air date, so grouping keeps the days in order; refresh rebuilds the cache behind it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpcomingScreen(
    onNavigateToShow: (Int) -> Unit,
    viewModel: UpcomingViewModel = viewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // Recomputed on each recomposition; groupBy keeps keys in first-seen order and episodes in
    // their original order, so dates [A, A, B] become A with two episodes, then B with one.
    val episodesByDate = uiState.upcomingEpisodes.groupBy { it.airDate }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Upcoming", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = { viewModel.refresh() }) {
                        // The description gives the icon-only button a spoken name for screen
                        // readers.
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                }
            )
        }
    ) { innerPadding ->
        when {
            // An older list stays on screen while a refresh runs.
            uiState.upcomingEpisodes.isEmpty() && uiState.isLoading -> LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            // Reached once loading has ended and the list is still empty.
            uiState.upcomingEpisodes.isEmpty() -> EmptyStateComponent(
                title = "Nothing upcoming",
                message = "New episodes of the shows in your library will appear here.",
                modifier = Modifier.padding(innerPadding)
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                // Each date adds one header item followed by one item per episode, all in the same
                // LazyColumn; the items have no keys, so their positions identify them.
                episodesByDate.forEach { (airDate, episodes) ->
                    item { SectionHeader(DateUtils.formatAirDateHeader(airDate)) }
                    // Tapping a card opens the episode's show by showId, not the episode itself.
                    items(episodes) { episode ->
                        UpcomingEpisodeCard(
                            item = episode,
                            onClick = { onNavigateToShow(episode.showId) },
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
                        )
                    }
                }
            }
        }
    }
}
