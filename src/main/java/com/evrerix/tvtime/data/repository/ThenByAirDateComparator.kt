/*
 * Chains a tie-breaker onto another comparator: a nonzero result from previous wins, otherwise
 * airDate decides; the collector wraps DaysUntilAirComparator with it.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.UpcomingItem

class ThenByAirDateComparator(
    private val previous: Comparator<UpcomingItem>
) : Comparator<UpcomingItem> {
    override fun compare(first: UpcomingItem, second: UpcomingItem): Int {
        val base = previous.compare(first, second)
        if (base != 0) return base
        return compareValues(first.airDate, second.airDate)
    }
}
