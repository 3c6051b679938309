package com.evrerix.tvtime.ui.discover

/**
 * Key function that ignores its argument and always returns null for every item.
 */
object DefaultKey: (Any) -> Nothing? {
    override fun invoke(i: Any): Nothing? = null
}
