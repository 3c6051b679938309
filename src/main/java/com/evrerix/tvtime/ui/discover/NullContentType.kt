package com.evrerix.tvtime.ui.discover

/**
 * Always yields null, so the items of a row share one content type.
 */
internal object NullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
