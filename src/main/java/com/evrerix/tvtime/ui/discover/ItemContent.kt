/*
 * Draws the poster card at one lazy-list position; tap and long press both navigate to the movie
 * with that item's id.
 */
package com.evrerix.tvtime.ui.discover

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.ui.components.MediaPosterCard

class ItemContent(
    private val items: List<MediaItem>,
    private val onNavigateToMovie: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or this throws.
        val item = items[index]
        MediaPosterCard(
            item = item,
            onClick = { onNavigateToMovie(item.id) },
            onLongClick = { onNavigateToMovie(item.id) }
        )
    }
}
