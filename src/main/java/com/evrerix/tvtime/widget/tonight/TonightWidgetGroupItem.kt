/*
 * Holds one show's entry for the Tonight widget: its id, title, optional poster bitmap and that
 * day's episodes.
 */
package com.evrerix.tvtime.widget.tonight

import android.graphics.Bitmap
import com.evrerix.tvtime.domain.model.UpcomingItem

data class TonightWidgetGroupItem(
    val showId: Int,
    val showTitle: String,
    val posterBitmap: Bitmap?,
    val episodes: List<UpcomingItem>
)
