/*
 * Orders items ascending by DateUtils.getDaysUntilAir of each airDate, the same rule as
 * DaysUntilAirComparator, returning 0 on equal day counts.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.UpcomingItem
import com.evrerix.tvtime.util.DateUtils

class SyncDaysUntilAirComparator : Comparator<UpcomingItem> {
    override fun compare(a: UpcomingItem, b: UpcomingItem): Int {
        val aDays = DateUtils.getDaysUntilAir(a.airDate)
        val bDays = DateUtils.getDaysUntilAir(b.airDate)
        return compareValues(aDays, bDays)
    }
}
