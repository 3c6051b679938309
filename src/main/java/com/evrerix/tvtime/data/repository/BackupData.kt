package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.data.local.entity.AppSettingsEntity
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity

/**
 * The JSON backup of the library; Gson writes and reads each field under its own name. A backup
 * without settings leaves the current settings unchanged on import.
 */
data class BackupData(
    val version: Int,
    val deviceName: String,
    val exportDate: Long,
    val shows: List<TrackedShowEntity>,
    val movies: List<TrackedMovieEntity>,
    val seasons: List<SeasonEntity>,
    val episodes: List<EpisodeEntity>,
    val history: List<WatchHistoryEntity>,
    val settings: AppSettingsEntity?
)
