package com.evrerix.tvtime.ui.discover

/**
 * Always yields null, so no explicit key is supplied per item.
 */
internal object ShowItemsNullKey2 : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
