/*
 * Pairs one continue-watching item with its prefetched image, which may be null.
 */
package com.evrerix.tvtime.widget.continuewatching

import android.graphics.Bitmap
import com.evrerix.tvtime.domain.model.ContinueWatchingItem

data class ContinueWatchingWidgetStateItem(
    val item: ContinueWatchingItem,
    val posterBitmap: Bitmap?
)
