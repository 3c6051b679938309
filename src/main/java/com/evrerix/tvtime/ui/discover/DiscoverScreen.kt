/*
 * Builds the Discover tab from DiscoverViewModel's state. While the state reports loading it shows
 * only a spinner; otherwise it shows seven titled horizontal poster rows inside one vertically
 * scrolling column. Each row goes through DiscoverRow, which places a SectionHeader above a
 * LazyRow and passes its LazyListScope content through. Show rows hand taps to onNavigateToShow
 * and movie rows to onNavigateToMovie. ShowClick and MovieClick wrap those callbacks with the
 * item's id, and NullContentType is passed to the content-type lookups.
 */
package com.evrerix.tvtime.ui.discover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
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
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.MediaPosterCard
import com.evrerix.tvtime.ui.components.SectionHeader

/**
 * Seven poster rows from TMDB: trending, popular, airing today and top rated shows, then
 * trending, popular and top rated movies. A poster opens its details; the search icon opens
 * search.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoverScreen(
    onNavigateToShow: (Int) -> Unit,
    onNavigateToMovie: (Int) -> Unit,
    onNavigateToSearch: () -> Unit,
    viewModel: DiscoverViewModel = viewModel(),
) {
    // Reading state through collectAsState recomposes the screen whenever uiState emits, so every
    // row reflects the latest lists.
    val state by viewModel.uiState.collectAsState()

    // The top bar, with its search icon, stays on screen while the content below is loading.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Discover", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = onNavigateToSearch) { Icon(Icons.Default.Search, "Search") }
                },
            )
        }
    ) { innerPadding ->
        if (state.isLoading) {
            LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            // Returning from the Scaffold content lambda skips the whole column, so no row is
            // composed until loading ends.
            return@Scaffold
        }
        // innerPadding is applied before verticalScroll so the rows start below the top bar; each
        // LazyRow inside scrolls only horizontally, which is why it may sit in a vertical scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
        ) {
            DiscoverRow("Trending Shows") {
                val list = state.trendingShows
                // Items are addressed by index: the content-type lookup and a freshly built
                // ShowItemsContent both read list at that index, and the content is invoked with
                // this LazyItemScope and the index.
                items(list.size, contentType = ItemsContentType(NullContentType, list)) { ShowItemsContent(list, onNavigateToShow)(this, it) }
            }
            DiscoverRow("Popular Shows") {
                val list = state.popularShows
                // ShowItemsContentType applies NullContentType to list[index], so every item in
                // this row reports a null content type.
                items(list.size, contentType = ShowItemsContentType(NullContentType, list)) { ShowItemsContent(list, onNavigateToShow)(this, it) }
            }
            DiscoverRow("Airing Today") {
                // The lambda receives the tapped item and navigates with its id.
                mediaItemContent(state.airingTodayShows) { onNavigateToShow(it.id) }
            }
            DiscoverRow("Top Rated Shows") {
                val list = state.topRatedShows
                items(list.size, contentType = ItemContentType(NullContentType, list)) {
                    // Click and long click both get a ShowClick for the same item, so either
                    // gesture opens that show's details.
                    MediaPosterCard(item = list[it], onClick = ShowClick(onNavigateToShow, list[it]), onLongClick = ShowClick(onNavigateToShow, list[it]))
                }
            }
            DiscoverRow("Trending Movies") {
                val list = state.trendingMovies
                // Movie rows pass onNavigateToMovie instead, so their taps open movie details.
                items(list.size, contentType = MovieItemsContentType(NullContentType, list)) { MovieItemsContent(list, onNavigateToMovie)(this, it) }
            }
            DiscoverRow("Popular Movies") {
                val list = state.popularMovies
                items(list.size, contentType = ItemContentType(NullContentType, list)) { ItemContent(list, onNavigateToMovie)(this, it) }
            }
            DiscoverRow("Top Rated Movies") {
                // This row uses the list overload of items with neither key nor content type;
                // click and long click both open the movie.
                items(state.topRatedMovies) { item ->
                    MediaPosterCard(item = item, onClick = MovieClick(onNavigateToMovie, item), onLongClick = MovieClick(onNavigateToMovie, item))
                }
            }
        }
    }
}

/**
 * A section title over one horizontally scrolling row of posters.
 */
@Composable
private fun DiscoverRow(title: String, content: LazyListScope.() -> Unit) {
    // The header is emitted as a sibling of the row, so the two stack inside the caller's Column.
    SectionHeader(title)
    // Rows keep 16 dp from the screen edges at both ends and 12 dp between posters.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        content = content,
    )
}
