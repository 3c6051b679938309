/*
 * Index-based key lookup: reads the show at the index and applies the key function.
 */
package com.evrerix.tvtime.ui.home

import com.evrerix.tvtime.domain.model.MediaItem

internal class ShowItemsKey(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
