/*
 * Maps a list index to a key computed from the item there.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

class ItemKey(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>
): (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
