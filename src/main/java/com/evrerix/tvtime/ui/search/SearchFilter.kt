/*
 * Four search filter choices; ALL is declared first, ordinal zero.
 */
package com.evrerix.tvtime.ui.search

enum class SearchFilter {
    ALL,
    SHOWS_ONLY,
    MOVIES_ONLY,
    TOP_RATED
}
