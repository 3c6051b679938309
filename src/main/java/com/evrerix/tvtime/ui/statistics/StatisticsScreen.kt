/*
 * Shows the viewing statistics held by StatisticsViewModel as labelled rows: overall totals,
 * recent counts, then one row per top show. On entry the screen asks the view model to load, shows
 * a spinner while the state still holds null, then renders the snapshot, with StatRow laying out
 * each label and value pair.
 */
package com.evrerix.tvtime.ui.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.SectionHeader

/**
 * The counts of MediaRepository.getStatistics, one labelled row each, then the top shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatisticsScreen(
    onNavigateBack: () -> Unit,
    viewModel: StatisticsViewModel = viewModel()
) {
    val statistics by viewModel.statistics.collectAsState()
    // Keyed on the view model, so load runs when the screen enters composition, and again only if
    // the instance changes, not on every recomposition.
    LaunchedEffect(viewModel) { viewModel.load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Statistics", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { innerPadding ->
        val stats = statistics
        // A null value means no snapshot has arrived yet.
        if (stats == null) {
            LoadingStateComponent(modifier = Modifier.padding(innerPadding))
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                item {
                    SectionHeader("Overall")
                    StatRow("Episodes watched", stats.totalEpisodesWatched.toString())
                    StatRow("Movies watched", stats.totalMoviesWatched.toString())
                    // Splits minutes into hours and remainder; with whole-number minutes, 135
                    // gives 135 / 60 = 2 and 135 % 60 = 15, shown as "2h 15m".
                    StatRow("Time watched", "${stats.totalWatchTimeMinutes / 60}h ${stats.totalWatchTimeMinutes % 60}m")
                    StatRow("Shows watching", stats.currentlyWatchingCount.toString())
                    StatRow("Shows completed", stats.completedShowsCount.toString())
                    SectionHeader("Recent")
                    StatRow("Episodes today", stats.episodesToday.toString())
                    StatRow("Episodes this week", stats.episodesThisWeek.toString())
                    StatRow("Episodes this month", stats.episodesThisMonth.toString())
                    StatRow("Movies this month", stats.moviesThisMonth.toString())
                    // The header sits in the first item while the rows come as separate items
                    // below, so it appears only when there is at least one row to head.
                    if (stats.topShows.isNotEmpty()) SectionHeader("Top Shows")
                }
                // Each top-show entry is destructured into its title and count, giving one row per
                // show in list order.
                items(stats.topShows) { (title, count) -> StatRow(title, count.toString()) }
            }
        }
    }
}

/** Label and value, read as one item. */
@Composable
private fun StatRow(label: String, value: String) {
    // SpaceBetween pushes the label to the start and the value to the end edge of the full-width
    // row.
    Row(
        modifier = Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold)
    }
}
