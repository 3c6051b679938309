/*
 * Maps a list index to the key of the item stored there.
 */
package com.evrerix.tvtime.ui.discover

import com.evrerix.tvtime.domain.model.MediaItem

private class ShowItemsKey(
    private val key: (MediaItem) -> Any?,
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    /**
     * Visible only within this file, since the class is private.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
