package com.evrerix.tvtime.ui.discover

/**
 * Key function that ignores its argument and always returns null for every item.
 */
object DefaultKey2: (Any) -> Nothing? {
    override fun invoke(p1: Any): Nothing? = null
}
