/*
 * Declares Room access to the per-widget display settings, keyed by the widget id.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evrerix.tvtime.data.local.entity.WidgetConfigEntity

@Dao
interface WidgetConfigDao {
    /**
     * Returns null while no configuration is stored for this widget.
     */
    @Query("SELECT * FROM widget_configs WHERE widgetId = :widgetId")
    suspend fun getConfig(widgetId: Int): WidgetConfigEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConfig(config: WidgetConfigEntity)
}
