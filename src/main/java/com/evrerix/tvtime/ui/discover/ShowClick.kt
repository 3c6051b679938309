/*
 * A click handler that passes the captured item's id to show navigation.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

class ShowClick(
    private val onNavigateToShow: (Int) -> Unit,
    private val mediaItem: MediaItem
): () -> Unit {
    override fun invoke() = onNavigateToShow(mediaItem.id)
}
