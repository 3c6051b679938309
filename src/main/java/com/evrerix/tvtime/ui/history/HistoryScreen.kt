/*
 * Lists the watch history, newest first, with a delete button on each row and a clear-all button
 * in the top bar. The title and the icons are the shared lambdas in HistoryScreenLambdas.
 */
package com.evrerix.tvtime.ui.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.util.DateUtils

/**
 * Picks one of three bodies under a single top bar: a spinner while loading, an empty message when
 * there are no entries, or a lazy list with one row per entry. TopAppBar is experimental in
 * Material 3, hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    onNavigateBack: () -> Unit,
    viewModel: HistoryViewModel = viewModel()
) {
    // collectAsState recomposes the screen on each new uiState, so a deletion shows once the view
    // model publishes the updated list.
    val uiState by viewModel.uiState.collectAsState()

    // The title and both top-bar icons come from the shared HistoryScreenLambdas fields; the
    // clear-all button calls clearAllHistory on the view model.
    Scaffold(
        topBar = {
            TopAppBar(
                title = HistoryScreenLambdas.titleLambda,
                navigationIcon = {
                    IconButton(onClick = onNavigateBack, content = HistoryScreenLambdas.backIconLambda)
                },
                actions = {
                    IconButton(onClick = { viewModel.clearAllHistory() }, content = HistoryScreenLambdas.clearAllIconLambda)
                }
            )
        }
    ) { innerPadding ->
        when {
            // Loading is checked before emptiness, so the empty message never appears while the
            // load is still running.
            uiState.isLoading -> LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            // Reached only when loading is over and the list has no entries.
            uiState.history.isEmpty() -> EmptyStateComponent(
                title = "No watch history",
                message = "Episodes you mark as watched will appear here.",
                modifier = Modifier.padding(innerPadding)
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(vertical = 8.dp)
            ) {
                // Keying rows by entry id keeps each row bound to its entry when others are
                // deleted; ids must be unique in the list, since LazyColumn rejects duplicate
                // keys. Each onDelete captures its own row's id.
                items(uiState.history, key = { it.id }) { entry ->
                    HistoryEntryRow(entry = entry, onDelete = { viewModel.deleteHistoryEntry(entry.id) })
                }
            }
        }
    }
}

/**
 * One history entry: poster, title, subtitle and the time it was watched, then its delete button.
 */
@Composable
private fun HistoryEntryRow(entry: WatchHistoryEntity, onDelete: () -> Unit) {
    // Children are centred vertically, so the poster, the text block and the delete button line up
    // whatever the text height.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // posterPath is handed to Coil as the image model; the poster is cropped to a 48 by 72 dp
        // box with 8 dp rounded corners.
        AsyncImage(
            model = entry.posterPath,
            contentDescription = entry.title,
            modifier = Modifier.width(48.dp).height(72.dp).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all width left after the poster and the button, so the
        // button stays at the end and long lines are cut with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(entry.title, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The subtitle line appears only when subTitle is not null; otherwise the time line
            // moves up under the title.
            entry.subTitle?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // watchedAt is shown as formatted by DateUtils.formatDateTime.
            Text(DateUtils.formatDateTime(entry.watchedAt), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The per-row delete icon is the shared lambda tinted onSurfaceVariant.
        IconButton(onClick = onDelete, content = HistoryScreenLambdas.deleteEntryIconLambda)
    }
}
