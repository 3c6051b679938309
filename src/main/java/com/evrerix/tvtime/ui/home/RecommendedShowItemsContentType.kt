/*
 * Index-based content-type lookup: reads the recommended show at the index and applies the given
 * content-type function.
 */
package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

internal class RecommendedShowItemsContentType(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
