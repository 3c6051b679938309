/*
 * Maps a list index to its item's key; out-of-range indexes throw.
 */
package com.evrerix.tvtime.ui.season

/** Keys for the list items. */
internal class ItemKeyLookup(
    private val keySelector: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        keySelector(items[index])
}
