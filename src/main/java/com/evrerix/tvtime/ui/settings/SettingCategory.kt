/*
 * Defines the fixed set of settings sections, each pairing a display title and a one-line subtitle
 * with a Material icon vector.
 */
package com.evrerix.tvtime.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.SettingsSystemDaydream
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each constant passes its own title, subtitle and icon to the constructor, so adding a section
 * means adding one entry here. Declaration order sets each entry's ordinal and its position in
 * values().
 */
enum class SettingCategory(val title: String, val subtitle: String, val icon: ImageVector) {
    APPEARANCE("Appearance & Theme", "Dark, light, or system themes", Icons.Default.Palette),
    WIDGETS("Widget Customization", "Background glass opacity & transparency", Icons.Default.Widgets),
    NOTIFICATIONS("Alerts & Notifications", "Episode release alert timers & toggles", Icons.Default.Notifications),
    CLOUD_SYNC("Cloud Server Sync", "Automatic per-device cloud backup & restore", Icons.Default.CloudSync),
    API_KEYS("TMDB API Credentials", "Manage custom TMDB API key overrides", Icons.Default.Key),
    LOCAL_BACKUP("Local File Backup", "Export and import local JSON data", Icons.Default.Save),
    /**
     * The last entry has no trailing semicolon because the enum declares no members.
     */
    MAINTENANCE("System Maintenance", "Refresh metadata & clear local database", Icons.Default.SettingsSystemDaydream)
}
