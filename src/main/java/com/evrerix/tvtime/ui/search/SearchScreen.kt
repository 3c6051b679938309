package com.evrerix.tvtime.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.MediaPosterCard
import com.evrerix.tvtime.ui.components.SectionHeader

/**
 * A query field over a poster grid: the popular shows to browse while the query is blank, else
 * the matching shows and then the matching movies.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    onNavigateToShow: (Int) -> Unit,
    onNavigateToMovie: (Int) -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: SearchViewModel = viewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    TextField(
                        value = uiState.query,
                        onValueChange = viewModel::onQueryChange,
                        placeholder = { Text("Search shows and movies") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(end = 8.dp)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { innerPadding ->
        val blank = uiState.query.isBlank()
        when {
            !blank && uiState.isSearching -> LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            !blank && uiState.showResults.isEmpty() && uiState.movieResults.isEmpty() -> EmptyStateComponent(
                title = "No results",
                message = "No shows or movies match \"${uiState.query}\".",
                modifier = Modifier.padding(innerPadding)
            )
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                if (blank) {
                    posterSection("Popular Shows", uiState.browseShows, onNavigateToShow)
                } else {
                    posterSection("TV Shows", uiState.showResults, onNavigateToShow)
                    posterSection("Movies", uiState.movieResults, onNavigateToMovie)
                }
            }
        }
    }
}

/**
 * A full-width header and the posters under it; nothing when the list is empty.
 */
private fun LazyGridScope.posterSection(title: String, items: List<MediaItem>, onClick: (Int) -> Unit) {
    if (items.isEmpty()) return
    item(span = { GridItemSpan(maxLineSpan) }) { SectionHeader(title) }
    items(items) { item ->
        MediaPosterCard(item, { onClick(item.id) }, Modifier.fillMaxWidth(), 100)
    }
}
