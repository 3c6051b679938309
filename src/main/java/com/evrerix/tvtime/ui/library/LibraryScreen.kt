/*
 * Draws the library screen from the state that LibraryViewModel exposes as uiState. Tab and chip
 * clicks only call setTab, setFilter or setSort on the view model. The change comes back through
 * the collected state, and the screen recomposes. Filtering, sorting and the split of shows into
 * current and upcoming groups are all redone here on every recomposition. Each list is drawn as a
 * grid of three poster cards per row. Card taps go to the navigation callbacks the caller passes
 * in, using the show or movie id.
 */
package com.evrerix.tvtime.ui.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.domain.model.MediaType
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.MediaPosterCard
import com.evrerix.tvtime.ui.components.SectionHeader
import java.util.Calendar

/**
 * The caller supplies the two navigation lambdas, and each receives the tapped item's id. The view
 * model defaults to the one the Compose viewModel() helper scopes to the current owner, so tests
 * or previews can pass their own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(
    onNavigateToShow: (id: Int) -> Unit,
    onNavigateToMovie: (id: Int) -> Unit,
    viewModel: LibraryViewModel = viewModel()
) {
    // Each new uiState emission recomposes the whole screen, which is how tab, filter and sort
    // clicks become visible.
    val state by viewModel.uiState.collectAsState()
    // Read from the default Calendar on every recomposition, and used only in the Coming Soon
    // split below.
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(title = { Text("Library", fontWeight = FontWeight.Bold) })
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The highlighted tab comes from the enum ordinal, so LibraryTab's declaration order
            // must match the order of the Tab calls below: SHOWS first, then MOVIES.
            PrimaryTabRow(
                selectedTabIndex = state.selectedTab.ordinal,
                containerColor = MaterialTheme.colorScheme.background
            ) {
                // This count is the size of the whole shows list, before any filter, so it can
                // differ from the number of cards shown.
                Tab(
                    selected = state.selectedTab == LibraryTab.SHOWS,
                    onClick = { viewModel.setTab(LibraryTab.SHOWS) },
                    text = { Text("TV Shows (${state.shows.size})", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold) }
                )
                // The count is likewise the full movies list size.
                Tab(
                    selected = state.selectedTab == LibraryTab.MOVIES,
                    onClick = { viewModel.setTab(LibraryTab.MOVIES) },
                    text = { Text("Movies (${state.movies.size})", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold) }
                )
            }

            // Small gap between the tab row and whichever content block follows.
            Spacer(modifier = Modifier.height(6.dp))

            // The selected tab decides the content. Only the shows branch offers filter chips,
            // while both branches read the same shared sort setting.
            when (state.selectedTab) {
                // Chip rows are laid out first, and then the list is derived as state.shows, then
                // the filter, then the sort, then the split into current and upcoming.
                LibraryTab.SHOWS -> {
                    // Filter chips
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each filter chip is selected only when state.filter equals its own
                        // value, so exactly one of the three appears selected at a time.
                        FilterChip(
                            selected = state.filter == LibraryFilter.ALL,
                            onClick = { viewModel.setFilter(LibraryFilter.ALL) },
                            label = { Text("All") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = MaterialTheme.colorScheme.primary
                            )
                        )
                        // Matches only shows whose trackingStatus is exactly the WATCHING string
                        // below.
                        FilterChip(
                            selected = state.filter == LibraryFilter.WATCHING,
                            onClick = { viewModel.setFilter(LibraryFilter.WATCHING) },
                            label = { Text("Watching") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = MaterialTheme.colorScheme.primary
                            )
                        )
                        // Matches only shows whose trackingStatus is exactly the COMPLETED string
                        // below.
                        FilterChip(
                            selected = state.filter == LibraryFilter.COMPLETED,
                            onClick = { viewModel.setFilter(LibraryFilter.COMPLETED) },
                            label = { Text("Completed") },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = MaterialTheme.colorScheme.primary
                            )
                        )
                    }

                    // Sort chips
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each sort chip is its own lazy item, so the row can scroll sideways when
                        // the labels are wider than the screen.
                        item {
                            FilterChip(
                                selected = state.sort == LibrarySort.ALPHABETICAL,
                                onClick = { viewModel.setSort(LibrarySort.ALPHABETICAL) },
                                label = { Text("Alphabetical") }
                            )
                        }
                        // Orders by lastWatchedAt, newest first.
                        item {
                            FilterChip(
                                selected = state.sort == LibrarySort.RECENTLY_WATCHED,
                                onClick = { viewModel.setSort(LibrarySort.RECENTLY_WATCHED) },
                                label = { Text("Recently Watched") }
                            )
                        }
                        // Orders by addedAt, newest first.
                        item {
                            FilterChip(
                                selected = state.sort == LibrarySort.RECENTLY_ADDED,
                                onClick = { viewModel.setSort(LibrarySort.RECENTLY_ADDED) },
                                label = { Text("Recently Added") }
                            )
                        }
                    }

                    // Filtering
                    val filteredShows = when (state.filter) {
                        // The comparison is exact and case-sensitive, so any other status value
                        // appears only under the All filter.
                        LibraryFilter.WATCHING -> state.shows.filter { it.trackingStatus == "WATCHING" }
                        // Same exact string match, for the completed status.
                        LibraryFilter.COMPLETED -> state.shows.filter { it.trackingStatus == "COMPLETED" }
                        else -> state.shows
                    }

                    // Sorting
                    val sortedShows = when (state.sort) {
                        // Plain String ordering is case-sensitive, so titles starting with an
                        // uppercase letter sort before those starting with lowercase.
                        LibrarySort.ALPHABETICAL -> filteredShows.sortedBy { it.title }
                        // Newest lastWatchedAt comes first. Shows with equal timestamps fall back
                        // to ascending title order, which keeps the order stable between
                        // recompositions.
                        LibrarySort.RECENTLY_WATCHED -> filteredShows.sortedWith(
                            compareByDescending<TrackedShowEntity> { it.lastWatchedAt }.thenBy { it.title }
                        )
                        // Same pattern on addedAt, with title as the tie-breaker.
                        LibrarySort.RECENTLY_ADDED -> filteredShows.sortedWith(
                            compareByDescending<TrackedShowEntity> { it.addedAt }.thenBy { it.title }
                        )
                    }

                    // Split into current shows and "Coming Soon" (undated, TBA or future premieres)
                    val comingSoon = sortedShows.filter {
                        // Only the first four characters are parsed as a year. If currentYear is
                        // N, a date beginning with N+1 goes to Coming Soon, but a date later in
                        // year N stays current. A non-numeric prefix gives null, so the show stays
                        // current unless the date is blank or TBA.
                        val airYear = it.firstAirDate?.take(4)?.toIntOrNull()
                        // isNullOrBlank catches both a missing and an empty air date, so undated
                        // shows land in Coming Soon.
                        it.firstAirDate.isNullOrBlank() ||
                        it.firstAirDate.equals("TBA", ignoreCase = true) ||
                        (airYear != null && airYear > currentYear)
                    }
                    // Everything not in Coming Soon, kept in the same sorted order. Membership
                    // uses equals on the entity.
                    val currentShows = sortedShows.filterNot { it in comingSoon }

                    // The check runs after filtering, so a non-empty library can still show this
                    // message when no show matches the chosen filter.
                    if (sortedShows.isEmpty()) {
                        EmptyStateComponent("No shows found", "Shows in your library matching this filter will appear here.")
                    } else {
                        // Bottom padding keeps the last row clear of the screen edge.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(bottom = 24.dp)
                        ) {
                            // Render current items first as a grid of three columns
                            if (currentShows.isNotEmpty()) {
                                // The whole grid is a single lazy item, so all of its rows compose
                                // together rather than one at a time.
                                item {
                                    Column(modifier = Modifier.padding(12.dp)) {
                                        // Rows hold three shows each. For example, 7 shows give
                                        // rows of 3, 3 and 1.
                                        currentShows.chunked(3).forEach { rowShows ->
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(vertical = 5.dp),
                                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                                            ) {
                                                // Each entity is mapped into a MediaItem so the
                                                // shared card can render shows and movies alike.
                                                rowShows.forEach { show ->
                                                    val item = MediaItem(
                                                        id = show.id,
                                                        title = show.title,
                                                        posterPath = show.posterPath,
                                                        backdropPath = show.backdropPath,
                                                        releaseDate = show.firstAirDate,
                                                        rating = show.rating,
                                                        mediaType = MediaType.SHOW
                                                    )
                                                    // Modifier.weight(1f) gives each card an equal share
                                                    // of the row width. The arguments are positional, so
                                                    // they must stay in MediaPosterCard's parameter
                                                    // order.
                                                    MediaPosterCard(
                                                        item,
                                                        { onNavigateToShow(show.id) },
                                                        Modifier.weight(1f),
                                                        100
                                                    )
                                                }
                                                // Pad incomplete rows so cards keep the same width
                                                if (rowShows.size < 3) {
                                                    // A row of 1 gets 2 weighted spacers, and a row of 2
                                                    // gets 1. The card then keeps a third of the width
                                                    // instead of stretching.
                                                    repeat(3 - rowShows.size) {
                                                        Spacer(modifier = Modifier.weight(1f))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Render "Coming Soon" separator and section
                            if (comingSoon.isNotEmpty()) {
                                // The spacer and header share one item, so the gap always travels
                                // with the header.
                                item {
                                    Spacer(modifier = Modifier.height(16.dp))
                                    // The count is the number of upcoming shows after the current
                                    // filter.
                                    SectionHeader("COMING SOON (${comingSoon.size})")
                                }
                                // The upcoming grid uses the same three-column chunking as the
                                // current grid.
                                item {
                                    // Only horizontal padding is used here, because the spacer and
                                    // header above already separate this grid from the one before
                                    // it.
                                    Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                                        comingSoon.chunked(3).forEach { rowShows ->
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(vertical = 5.dp),
                                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                                            ) {
                                                // Same mapping to MediaItem as in the current grid,
                                                // with the air date used as the release date.
                                                rowShows.forEach { show ->
                                                    val item = MediaItem(
                                                        id = show.id,
                                                        title = show.title,
                                                        posterPath = show.posterPath,
                                                        backdropPath = show.backdropPath,
                                                        releaseDate = show.firstAirDate,
                                                        rating = show.rating,
                                                        mediaType = MediaType.SHOW
                                                    )
                                                    // Tapping an upcoming show navigates by the same id
                                                    // as any other show.
                                                    MediaPosterCard(
                                                        item,
                                                        { onNavigateToShow(show.id) },
                                                        Modifier.weight(1f),
                                                        100
                                                    )
                                                }
                                                // Same padding of short rows, so upcoming cards
                                                // match the width of the cards above.
                                                if (rowShows.size < 3) {
                                                    repeat(3 - rowShows.size) {
                                                        Spacer(modifier = Modifier.weight(1f))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Movies have no filter chips or Coming Soon split, but they follow whichever sort
                // was last chosen on the Shows tab, since the sort state is shared.
                LibraryTab.MOVIES -> {
                    // The three orderings mirror the shows branch, but read the movie entity's
                    // fields.
                    val sortedMovies = when (state.sort) {
                        // Same case-sensitive title order as for shows.
                        LibrarySort.ALPHABETICAL -> state.movies.sortedBy { it.title }
                        // watchedDate plays the role that lastWatchedAt plays for shows, with
                        // title breaking ties.
                        LibrarySort.RECENTLY_WATCHED -> state.movies.sortedWith(
                            compareByDescending<TrackedMovieEntity> { it.watchedDate }.thenBy { it.title }
                        )
                        // Newest additions come first, and ties fall back to title.
                        LibrarySort.RECENTLY_ADDED -> state.movies.sortedWith(
                            compareByDescending<TrackedMovieEntity> { it.addedAt }.thenBy { it.title }
                        )
                    }

                    // With no filter here, this appears only when no movies are tracked at all.
                    if (sortedMovies.isEmpty()) {
                        EmptyStateComponent("No movies tracked yet", "Movies you add to your library will appear here.")
                    } else {
                        // Padding is even on all sides, unlike the shows list, which pads only the
                        // bottom.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(12.dp)
                        ) {
                            // As with shows, every movie row composes inside this one lazy item.
                            item {
                                // Chunked into rows of three. For example, 4 movies give rows of 3
                                // and 1.
                                sortedMovies.chunked(3).forEach { rowMovies ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 5.dp),
                                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                                    ) {
                                        // The entity's releaseDate goes straight into the card's
                                        // release date.
                                        rowMovies.forEach { movie ->
                                            val item = MediaItem(
                                                id = movie.id,
                                                title = movie.title,
                                                posterPath = movie.posterPath,
                                                backdropPath = movie.backdropPath,
                                                releaseDate = movie.releaseDate,
                                                rating = movie.rating,
                                                mediaType = MediaType.MOVIE
                                            )
                                            // Weighted like the show cards, so all three columns
                                            // share the width equally.
                                            MediaPosterCard(
                                                item,
                                                { onNavigateToMovie(movie.id) },
                                                Modifier.weight(1f),
                                                100
                                            )
                                        }
                                        // A final row of 1 or 2 movies is padded with weighted
                                        // spacers to keep the column widths fixed.
                                        if (rowMovies.size < 3) {
                                            repeat(3 - rowMovies.size) {
                                                Spacer(modifier = Modifier.weight(1f))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
