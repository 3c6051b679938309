/*
 * Content-type selector that returns null for every item it is given.
 */
package com.evrerix.tvtime.ui.season

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
