/*
 * Builds the Home tab from HomeViewModel's state and adds a local shuffle feature on top of it.
 * While loading it shows a spinner; otherwise one scrolling column holds a sync progress line
 * while refreshing, a continue-watching hero card plus a row of the remaining items, an
 * upcoming-episodes list, then three poster rows built through HomeRow. Show taps go to
 * onNavigateToShow with a show id and movie taps to onNavigateToMovie. The shuffle dialog is
 * driven by the remembered shufflePick, which the top-bar button sets from the library titles and
 * the dialog's own actions replace or clear.
 */
package com.evrerix.tvtime.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.domain.model.MediaType
import com.evrerix.tvtime.ui.components.ContinueWatchingCard
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.SectionHeader
import com.evrerix.tvtime.ui.components.ShuffleDialog
import com.evrerix.tvtime.ui.components.UpNextHeroCard
import com.evrerix.tvtime.ui.components.UpcomingEpisodeCard

/**
 * The home feed: the first show to continue as a hero card and the others in a row, the next
 * upcoming episodes, then trending shows, recommended shows and trending movies. The refresh icon
 * syncs and reloads; the shuffle icon picks one of the library's titles at random.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onNavigateToShow: (Int) -> Unit,
    onNavigateToMovie: (Int) -> Unit,
    viewModel: HomeViewModel = viewModel(),
) {
    // collectAsState recomposes the whole screen, including libraryTitles, each time uiState
    // emits.
    val state by viewModel.uiState.collectAsState()
    // The title the shuffle dialog offers; null while the dialog is closed.
    var shufflePick by remember { mutableStateOf<MediaItem?>(null) }
    // Library shows and movies are flattened into one MediaItem list, shows first: 3 shows and 2
    // movies give 5 titles with indices 0 to 2 being shows. Shows fill the date slot with
    // firstAirDate and movies with releaseDate, and the MediaType tag later decides which screen a
    // pick opens.
    val libraryTitles = state.myShows.map {
        MediaItem(it.id, it.title, it.posterPath, it.backdropPath, it.firstAirDate, it.rating, MediaType.SHOW, it.trackingStatus)
    } + state.myMovies.map {
        MediaItem(it.id, it.title, it.posterPath, it.backdropPath, it.releaseDate, it.rating, MediaType.MOVIE, it.trackingStatus)
    }

    // randomOrNull yields null for an empty library, so the shuffle button then leaves the dialog
    // closed; the refresh button calls refresh on the view model.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Home", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = { shufflePick = libraryTitles.randomOrNull() }) { Icon(Icons.Default.Shuffle, "Shuffle") }
                    IconButton(onClick = viewModel::refresh) { Icon(Icons.Default.Refresh, "Refresh") }
                },
            )
        }
    ) { innerPadding ->
        if (state.isLoading) {
            // While loading, nothing but the spinner is drawn below the top bar.
            LoadingStateComponent(modifier = Modifier.padding(innerPadding))
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {
                // The progress bar shows only while refreshing; the text under it appears only
                // when syncProgressText is not null.
                if (state.isRefreshing) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    state.syncProgressText?.let {
                        Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(horizontal = 16.dp))
                    }
                }
                // The first item becomes the hero card and the rest go in the row: 4 items give
                // one hero and 3 cards, and a single item gives the hero and an empty row.
                val continueWatching = state.continueWatchingList
                if (continueWatching.isNotEmpty()) {
                    SectionHeader("Continue Watching")
                    val first = continueWatching.first()
                    // Tapping opens the item's show by showId, while the mark-watched action
                    // passes the whole item to markEpisodeWatched.
                    UpNextHeroCard(
                        item = first,
                        onClick = { onNavigateToShow(first.showId) },
                        onMarkWatched = { viewModel.markEpisodeWatched(first) },
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )
                    HomeRow {
                        // drop(1) leaves out the item already shown in the hero card.
                        items(continueWatching.drop(1)) { item ->
                            ContinueWatchingCard(
                                item = item,
                                onClick = { onNavigateToShow(item.showId) },
                                onMarkWatched = { viewModel.markEpisodeWatched(item) },
                            )
                        }
                    }
                }
                // Upcoming episodes go in a plain Column with forEach rather than a lazy list, so
                // every card is composed at once; the section is left out when the list is empty.
                if (state.upcomingEpisodes.isNotEmpty()) {
                    SectionHeader("Upcoming")
                    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        state.upcomingEpisodes.forEach { item ->
                            UpcomingEpisodeCard(item = item, onClick = { onNavigateToShow(item.showId) })
                        }
                    }
                }
                // The three poster rows below always get their headers, even when a list is empty.
                SectionHeader("Trending Shows")
                HomeRow {
                    val list = state.trendingShows
                    // The row is built by index: the content-type lookup and a ShowItemsContent
                    // made for each item both read list at that index, and the content receives
                    // this LazyItemScope and the index.
                    items(list.size, contentType = ShowItemsContentType(NullContentType, list)) { ShowItemsContent(list, onNavigateToShow)(this, it) }
                }
                SectionHeader("Recommended Shows")
                HomeRow {
                    val list = state.recommendedShows
                    // RecommendedShowItemsContentType applies NullContentType to each item, so all
                    // items report a null type; RecommendedShowItemsContent draws a poster whose
                    // click handler is remembered per callback and item.
                    items(list.size, contentType = RecommendedShowItemsContentType(NullContentType, list)) { RecommendedShowItemsContent(list, onNavigateToShow)(this, it) }
                }
                SectionHeader("Trending Movies")
                HomeRow {
                    val list = state.trendingMovies
                    // Trending movies send taps to onNavigateToMovie instead of the show callback.
                    items(list.size, contentType = MovieItemsContentType(NullContentType, list)) { MovieItemsContent(list, onNavigateToMovie)(this, it) }
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold whenever shufflePick is not null. Watch this clears
    // the pick before navigating by media type, shuffle again draws a new title from the same
    // list, which can repeat the current one, and dismiss only clears the pick.
    shufflePick?.let { pick ->
        ShuffleDialog(
            item = pick,
            onWatchThis = {
                shufflePick = null
                if (pick.mediaType == MediaType.SHOW) onNavigateToShow(pick.id) else onNavigateToMovie(pick.id)
            },
            onShuffleAgain = { shufflePick = libraryTitles.random() },
            onDismiss = { shufflePick = null },
        )
    }
}

/**
 * One horizontally scrolling row of cards.
 */
@Composable
private fun HomeRow(content: LazyListScope.() -> Unit) {
    // Cards keep 16 dp from the screen edges, 8 dp above and below, and 12 dp between each other.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        content = content,
    )
}
