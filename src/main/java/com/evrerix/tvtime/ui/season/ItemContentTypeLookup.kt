/*
 * Maps a list index to its item's content type through the selector, which may return null.
 */
package com.evrerix.tvtime.ui.season

/** Content types for the list items. */
internal class ItemContentTypeLookup(
    private val contentTypeSelector: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentTypeSelector(items[index])
}
