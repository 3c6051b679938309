/*
 * Ranks media items by descending rating, because b is compared against a.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.domain.model.MediaItem

internal class TopRatedShowsRatingComparator : Comparator<MediaItem> {
    override fun compare(a: MediaItem, b: MediaItem): Int = compareValues(b.rating, a.rating)
}
