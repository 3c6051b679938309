/*
 * Orders upcoming items ascending by DateUtils.getDaysUntilAir of their airDate, so sooner airings
 * come first; equal day counts return 0 for a chained comparator to break.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.UpcomingItem
import com.evrerix.tvtime.util.DateUtils

class DaysUntilAirComparator : Comparator<UpcomingItem> {
    override fun compare(first: UpcomingItem, second: UpcomingItem): Int {
        val firstDays = DateUtils.getDaysUntilAir(first.airDate)
        val secondDays = DateUtils.getDaysUntilAir(second.airDate)
        return compareValues(firstDays, secondDays)
    }
}
