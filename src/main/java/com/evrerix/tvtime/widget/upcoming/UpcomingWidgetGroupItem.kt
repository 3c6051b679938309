/*
 * Holds one show's entry for the Upcoming widget: its id, title, optional poster bitmap, whether
 * Plex has it, and its upcoming episodes.
 */
package com.evrerix.tvtime.widget.upcoming

import android.graphics.Bitmap
import com.evrerix.tvtime.domain.model.UpcomingItem

data class UpcomingWidgetGroupItem(
    val showId: Int,
    val showTitle: String,
    val posterBitmap: Bitmap?,
    val isPlexAvailable: Boolean,
    val episodes: List<UpcomingItem>
)
