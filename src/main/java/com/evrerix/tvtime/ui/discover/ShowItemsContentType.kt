/*
 * Turns a per-item content-type function into an index-based one by reading the item at that
 * index.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

internal class ShowItemsContentType(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, so items must match the list's size.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
