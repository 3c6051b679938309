/*
 * Holds one immutable snapshot of settings screen data: stored app settings, optional export JSON,
 * message, PIN text and update info, plus link and sync status.
 */
package com.evrerix.tvtime.ui.settings

import com.evrerix.tvtime.data.local.entity.AppSettingsEntity
import com.evrerix.tvtime.util.UpdateInfoDto

/**
 * Every field has a default, so SettingsUiState() is a usable starting state.
 */
data class SettingsUiState(
    val settings: AppSettingsEntity = AppSettingsEntity(),
    val exportJson: String? = null,
    val message: String? = null,
    val isLoading: Boolean = false,
    val pinCodeText: String? = null,
    val isPlexLinked: Boolean = false,
    val plexSyncStatus: String? = null,
    val plexLastSyncTimestampText: String = "Never",
    val plexSyncedFolderSummary: String = "No folders scanned yet",
    val plexSyncedFolders: List<Pair<String, Int>> = emptyList(),
    val availableUpdate: UpdateInfoDto? = null
)
