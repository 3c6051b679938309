/*
 * Shows one movie: backdrop, poster, facts and overview, the library button, and for a library
 * movie the want-to-watch / watched chips. Every control goes through MovieDetailsViewModel, which
 * reloads the details afterwards, so the screen redraws with the new stored state.
 */
package com.evrerix.tvtime.ui.movie

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evrerix.tvtime.ui.components.DetailsHeader
import com.evrerix.tvtime.ui.components.DetailsTopBar
import com.evrerix.tvtime.ui.components.LibraryButton
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.TrackingStatusChips

/** Tracking statuses a library movie can take, with their chip labels. */
private val movieTrackingStatuses = listOf(
    "WANT_TO_WATCH" to "Want to Watch",
    "WATCHED" to "Watched"
)

/**
 * By default the view model comes from a factory built with movieId; a caller may pass its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MovieDetailsScreen(
    movieId: Int,
    onNavigateBack: () -> Unit,
    viewModel: MovieDetailsViewModel = viewModel(factory = MovieDetailsViewModelFactory(movieId))
) {
    val uiState by viewModel.uiState.collectAsState()
    val details = uiState.details

    Scaffold(
        topBar = { DetailsTopBar(details?.title ?: "", onNavigateBack) }
    ) { innerPadding ->
        if (details == null) {
            LoadingStateComponent(modifier = Modifier.padding(innerPadding))
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {
                DetailsHeader(
                    details.backdropUrl, details.posterUrl, details.title,
                    listOfNotNull(details.releaseDate?.take(4), "${details.runtime} min", details.status).joinToString(" • "),
                    details.rating, details.genres, details.overview
                )
                Spacer(modifier = Modifier.height(12.dp))
                LibraryButton(details.inLibrary, viewModel::toggleLibrary)
                if (details.inLibrary) {
                    TrackingStatusChips(
                        movieTrackingStatuses, details.trackingStatus, viewModel::updateTrackingStatus,
                        Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}
