/*
 * Index-based content-type lookup: reads the show at the index and applies the given content-type
 * function to it.
 */
package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

internal class ShowItemsContentType(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
