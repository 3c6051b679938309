/*
 * Maps a list index to its item's content type by applying the given function.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

class ItemContentType(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
