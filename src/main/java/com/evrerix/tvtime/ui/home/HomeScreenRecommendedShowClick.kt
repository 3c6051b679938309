package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Same behaviour as HomeScreenShowClick, kept as its own type for the recommended show row.
 */
internal class HomeScreenRecommendedShowClick(
    private val onNavigateToShow: (Int) -> Unit,
    private val show: MediaItem,
) : () -> Unit {
    override fun invoke() = onNavigateToShow(show.id)
}
