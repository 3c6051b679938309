/*
 * Room's implementation of WidgetConfigDao; it accepts the database but keeps nothing, because the
 * interface declares no queries.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress("UNUSED_PARAMETER", "RedundantVisibilityModifier")
public class WidgetConfigDao_Impl(
  __db: RoomDatabase,
) : WidgetConfigDao {
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
