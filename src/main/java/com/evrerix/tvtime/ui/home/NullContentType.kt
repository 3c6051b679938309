package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Always returns null, so the items of a row share one content type.
 */
internal object NullContentType : (MediaItem) -> Any? {
    override fun invoke(item: MediaItem): Nothing? = null
}
