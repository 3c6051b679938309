/*
 * Draws the movie at a given lazy-list index as a poster card whose click opens that movie by id.
 */
package com.evrerix.tvtime.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.ui.components.MediaPosterCard

internal class MovieItemsContent(
    private val items: List<MediaItem>,
    private val onNavigateToMovie: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The click handler is remembered per callback and item, so recomposition reuses it unless
        // either of them changes.
        MediaPosterCard(
            item = item,
            onClick = remember(onNavigateToMovie, item) { HomeScreenMovieClick(onNavigateToMovie, item) }
        )
    }
}
