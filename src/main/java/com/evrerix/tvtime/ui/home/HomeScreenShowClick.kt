/*
 * A no-argument click handler that passes the bound show's id to the navigation callback.
 */
package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

internal class HomeScreenShowClick(
    private val onNavigateToShow: (Int) -> Unit,
    private val show: MediaItem,
) : () -> Unit {
    override fun invoke() = onNavigateToShow(show.id)
}
