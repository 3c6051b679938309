/*
 * Shows one show: backdrop, poster, facts and overview, the library button, and for a library show
 * its watched progress, tracking status chips and a whole-show watched button; then the seasons,
 * each opening its episode list, and the cast, each opening the person. Every control goes through
 * ShowDetailsViewModel, which reloads the details afterwards, so the screen redraws with the new
 * stored state.
 */
package com.evrerix.tvtime.ui.show

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import com.evrerix.tvtime.ui.components.DetailsHeader
import com.evrerix.tvtime.ui.components.DetailsTopBar
import com.evrerix.tvtime.ui.components.LibraryButton
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.TrackingStatusChips
import com.evrerix.tvtime.ui.components.SectionHeader

/** Tracking statuses a library show can take, with their chip labels. */
private val showTrackingStatuses = listOf(
    "WATCHING" to "Watching",
    "NOT_STARTED" to "Not Started",
    "COMPLETED" to "Completed"
)

/**
 * By default the view model comes from a factory built with showId; a caller may pass its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowDetailsScreen(
    showId: Int,
    onNavigateBack: () -> Unit,
    onNavigateToSeason: (showId: Int, seasonNumber: Int) -> Unit,
    onNavigateToPerson: (Int) -> Unit,
    viewModel: ShowDetailsViewModel = viewModel(factory = ShowDetailsViewModelFactory(showId))
) {
    // collectAsState subscribes to the view model's StateFlow, so each new uiState (details,
    // loading flag, error) recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsState()
    // A reload keeps the previous details, so they stay on screen while it runs.
    val details = uiState.details

    // The title falls back to an empty string, so the top bar and its back action are present
    // during loading and in the not-found state too.
    Scaffold(
        topBar = { DetailsTopBar(details?.title ?: "", onNavigateBack) }
    ) { innerPadding ->
        when {
            // The branch order matters: this check must come before the plain null check, or a
            // first load would briefly show the not-found message instead of the spinner.
            details == null && uiState.isLoading -> LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            // Reached once loading has ended with no details; the view model's error text becomes
            // the message, or an empty message when there is none.
            details == null -> EmptyStateComponent(
                title = "Show not found",
                message = uiState.error ?: "",
                modifier = Modifier.padding(innerPadding)
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                // Header, spacer and library button share one lazy item, so they scroll and
                // recompose as one block.
                item {
                    // The subtitle drops missing parts before joining: firstAirDate "2019-07-04"
                    // gives "2019" via take(4), and with status "Ended" and a null network the
                    // line is "2019 • Ended"; if all three are null it is an empty string.
                    DetailsHeader(
                        details.backdropPath, details.posterPath, details.title,
                        listOfNotNull(details.firstAirDate?.take(4), details.status, details.network).joinToString(" • "),
                        details.rating, details.genres, details.overview
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Passes the method reference as the click handler; after the view model's
                    // reload, the new inLibrary value decides whether the progress block below is
                    // shown.
                    LibraryButton(details.inLibrary, viewModel::toggleLibrary)
                }

                // Progress text, tracking chips and the whole-show button exist only for library
                // shows; the lazy list simply has one item fewer otherwise.
                if (details.inLibrary) {
                    item {
                        // Watched only once every counted episode is watched; the button then
                        // offers to clear the whole show.
                        val allWatched = details.totalEpisodeCount > 0 && details.watchedEpisodeCount >= details.totalEpisodeCount
                        // Both counts come straight from details, so the text reads, for example,
                        // "7 of 10 episodes watched".
                        Text(
                            "${details.watchedEpisodeCount} of ${details.totalEpisodeCount} episodes watched",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                        )
                        // Gets the key/label pairs defined at the top of the file, the stored
                        // tracking status and updateTrackingStatus as the selection callback.
                        TrackingStatusChips(
                            showTrackingStatuses, details.trackingStatus, viewModel::updateTrackingStatus,
                            Modifier.padding(horizontal = 16.dp)
                        )
                        // The click sends the opposite of allWatched: at 10 of 10 it calls
                        // markShowWatched(false), at 7 of 10 markShowWatched(true); a show with 0
                        // counted episodes is never allWatched, so it always offers to mark
                        // watched.
                        OutlinedButton(
                            onClick = { viewModel.markShowWatched(!allWatched) },
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                        ) {
                            // The label reads the same allWatched value as the click handler, so
                            // the text always matches the action taken.
                            Text(if (allWatched) "Mark Show Unwatched" else "Mark Show Watched")
                        }
                    }
                }

                // Header and rows are added only when there are seasons, so an empty list leaves
                // no bare "Seasons" header.
                if (details.seasons.isNotEmpty()) {
                    item { SectionHeader("Seasons") }
                    // Rows are keyed by seasonNumber so Compose keeps each row tied to its season
                    // across reloads; lazy list keys must be unique, so two seasons sharing a
                    // number would fail at runtime.
                    items(details.seasons, key = { it.seasonNumber }) { season ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onNavigateToSeason(showId, season.seasonNumber) }
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The poster is 56.dp wide and the 2:3 ratio makes it 84.dp tall; Crop
                            // fills that box and cuts off whatever overflows.
                            AsyncImage(
                                model = season.posterUrl,
                                contentDescription = season.name,
                                modifier = Modifier.width(56.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(8.dp)),
                                contentScale = ContentScale.Crop
                            )
                            Column {
                                Text(season.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
                                // Shows per-season progress, for example "3 / 8 watched"; tapping
                                // the row opens that season through onNavigateToSeason with this
                                // screen's showId.
                                Text(
                                    "${season.watchedCount} / ${season.episodesCount} watched",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                }

                // The cast section is skipped entirely when the list is empty.
                if (details.cast.isNotEmpty()) {
                    item {
                        SectionHeader("Cast")
                        // A horizontal LazyRow inside one item of the vertical LazyColumn; the two
                        // scroll on different axes, which is why the nesting is allowed.
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Keyed by person id, so ids must be unique within the cast; the whole
                            // 88.dp column is the click target that opens the person.
                            items(details.cast, key = { it.id }) { member ->
                                Column(
                                    modifier = Modifier.width(88.dp).clickable { onNavigateToPerson(member.id) },
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The 72.dp circular photo sits centered in the 88.dp column,
                                    // leaving a small margin on each side.
                                    AsyncImage(
                                        model = member.profilePath,
                                        contentDescription = member.name,
                                        modifier = Modifier.size(72.dp).clip(CircleShape),
                                        contentScale = ContentScale.Crop
                                    )
                                    // One line with an ellipsis keeps long names from wrapping
                                    // inside the narrow column.
                                    Text(member.name, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onBackground, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    // The character line is left out when it is null, so that card
                                    // is one text line shorter than the others.
                                    member.character?.let {
                                        Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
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
