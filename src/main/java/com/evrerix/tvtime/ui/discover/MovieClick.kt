/*
 * A click handler that passes the captured item's id to movie navigation.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

class MovieClick(
    private val onNavigateToMovie: (Int) -> Unit,
    private val mediaItem: MediaItem
): () -> Unit {
    override fun invoke() = onNavigateToMovie(mediaItem.id)
}
