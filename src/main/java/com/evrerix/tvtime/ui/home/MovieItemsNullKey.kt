package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Always returns null, so movie items get no key.
 */
internal object MovieItemsNullKey : (MediaItem) -> Any? {
    override fun invoke(p1: MediaItem): Nothing? = null
}
