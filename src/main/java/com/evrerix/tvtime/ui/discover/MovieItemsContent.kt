/*
 * Renders one poster card for a lazy list slot, reading the item at the given index and passing
 * tap and long-press handlers built from MovieClick.
 */
package com.evrerix.tvtime.ui.discover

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
        // Keying remember on both the callback and the item means a changed item or callback
        // builds a new handler instead of keeping a stale one.
        val onTap = remember(onNavigateToMovie, item) { MovieClick(onNavigateToMovie, item) }
        val onHold = remember(onNavigateToMovie, item) { MovieClick(onNavigateToMovie, item) }
        MediaPosterCard(item = item, onClick = onTap, onLongClick = onHold)
    }
}
