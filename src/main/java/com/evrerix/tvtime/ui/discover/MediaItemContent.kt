/*
 * Adds a Discover row's items to a lazy list as poster cards, handing each tapped item back
 * through the navigation callback.
 */
package com.evrerix.tvtime.ui.discover

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.ui.components.MediaPosterCard

// One poster card per media item in a Discover row.
internal fun LazyListScope.mediaItemContent(
    items: List<MediaItem>,
    onNavigateToShow: (MediaItem) -> Unit,
) {
    // Click and long click both navigate to the same item.
    items(items) { item ->
        MediaPosterCard(
            item = item,
            onClick = { onNavigateToShow(item) },
            onLongClick = { onNavigateToShow(item) },
        )
    }
}
