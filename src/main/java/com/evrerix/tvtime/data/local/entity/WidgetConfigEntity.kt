/*
 * Room row holding the display settings for one widget, keyed by its widget id.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "widget_config")
data class WidgetConfigEntity(
    @PrimaryKey
    val widgetId: Int,
    val widgetType: String,
    val daysAhead: Int = 7,
    val includeToday: Boolean = true,
    val includeTomorrow: Boolean = true,
    val includeSpecials: Boolean = false,
    val showEpisodeTitle: Boolean = true,
    val showPoster: Boolean = true,
    val numberOfItems: Int = 5,
    val sortByRecentlyWatched: Boolean = true
)
