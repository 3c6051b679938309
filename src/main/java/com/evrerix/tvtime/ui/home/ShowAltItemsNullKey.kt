package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Always returns null, so items in this row get no key.
 */
internal object ShowAltItemsNullKey : (MediaItem) -> Any? {
    override fun invoke(p1: MediaItem): Nothing? = null
}
