/*
 * Sorts continue-watching items ascending by the DateUtils.getDaysUntilAir result for each air
 * date.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.ContinueWatchingItem
import com.evrerix.tvtime.util.DateUtils

internal class ContinueWatchingAirDateComparator : Comparator<ContinueWatchingItem> {
    /**
     * Null or blank dates count as 999999, which places them after any smaller day count.
     */
    override fun compare(a: ContinueWatchingItem, b: ContinueWatchingItem): Int =
        compareValues(
            if (a.airDate.isNullOrBlank()) 999999 else DateUtils.getDaysUntilAir(a.airDate),
            if (b.airDate.isNullOrBlank()) 999999 else DateUtils.getDaysUntilAir(b.airDate)
        )
}
