package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Always returns null, so no key is supplied for an item and the list falls back to position.
 */
internal object ShowItemsNullKey : (MediaItem) -> Any? {
    override fun invoke(p1: MediaItem): Nothing? = null
}
