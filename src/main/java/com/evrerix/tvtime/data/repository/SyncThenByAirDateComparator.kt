/*
 * Uses the previous comparator first and falls back to airDate's natural ordering only on a tie,
 * such as two items with equal day counts.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.UpcomingItem

class SyncThenByAirDateComparator(
    private val previous: Comparator<UpcomingItem>
) : Comparator<UpcomingItem> {
    override fun compare(a: UpcomingItem, b: UpcomingItem): Int {
        val daysCompare = previous.compare(a, b)
        if (daysCompare != 0) return daysCompare
        return compareValues(a.airDate, b.airDate)
    }
}
