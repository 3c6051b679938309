/*
 * Room access to the per-widget display settings (table widget_configs). Nothing reads or writes
 * them; AppDatabase declares the DAO and AppDatabase_Impl builds it.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao

@Dao
interface WidgetConfigDao
