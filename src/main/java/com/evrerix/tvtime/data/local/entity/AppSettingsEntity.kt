/*
 * Room row holding the app's settings. There is one row, with id 1, which the settings DAO reads.
 */
package com.evrerix.tvtime.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The defaults are the settings of a fresh install: dark theme, widgets at 80 percent opacity and
 * episode alerts 15 minutes before air. widgetOpacity is a percentage from 0 to 100 kept as text.
 */
@Entity(tableName = "app_settings")
data class AppSettingsEntity(
    @PrimaryKey
    val id: Int = 1,
    val themeMode: String = "DARK",
    val defaultTab: String = "home",
    val posterSize: String = "MEDIUM",
    val includeSpecials: Boolean = false,
    val upcomingDaysRange: Int = 7,
    val tmdbApiKeyOverride: String? = null,
    val widgetOpacity: String = "80",
    val notificationLeadTimeMinutes: Int = 15,
    val notifyNewEpisodes: Boolean = true,
    val notifySeasonReturns: Boolean = true
)
