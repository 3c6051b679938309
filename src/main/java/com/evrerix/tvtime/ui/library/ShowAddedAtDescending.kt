/*
 * Orders shows newest-added first, because the arguments to compareValues are swapped (b before
 * a).
 */
package com.evrerix.tvtime.ui.library

import com.evrerix.tvtime.data.local.entity.TrackedShowEntity

private class ShowAddedAtDescending : Comparator<TrackedShowEntity> {
    override fun compare(a: TrackedShowEntity, b: TrackedShowEntity) =
        compareValues(b.addedAt, a.addedAt)
}
