package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Same behaviour as HomeScreenShowClick, kept as its own type for the alternate show row.
 */
internal class HomeScreenShowAltClick(
    private val onNavigateToShow: (Int) -> Unit,
    private val show: MediaItem,
) : () -> Unit {
    override fun invoke() = onNavigateToShow(show.id)
}
