/*
 * Defines a dark and a light Material color scheme and a theme composable that picks one from the
 * stored theme mode, recomposing whenever the settings flow emits.
 */
package com.evrerix.tvtime.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.evrerix.tvtime.TvTimeApplication

// Colours the screens use: gold accent, green for watched, red for alerts, purple and grey accents.
private val Gold = Color(0xFFFFD700)
private val Green = Color(0xFF10B981)
private val Red = Color(0xFFEF4444)
private val Purple = Color(0xFF8B5CF6)
private val Grey = Color(0xFF9CA3AF)

private val DarkColors = darkColorScheme(
    primary = Gold,
    onPrimary = Color.Black,
    secondary = Green,
    tertiary = Purple,
    error = Red,
    background = Color(0xFF0B0D12),
    onBackground = Color.White,
    surface = Color(0xFF12151C),
    onSurface = Color.White,
    surfaceVariant = Color(0xFF1F2430),
    onSurfaceVariant = Grey,
)

/**
 * Only these roles are set; every other light-scheme color keeps the lightColorScheme default.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFFB8860B),
    onPrimary = Color.White,
    secondary = Green,
    tertiary = Purple,
    error = Red,
)

/**
 * App theme. Follows the stored AppSettingsEntity.themeMode: "LIGHT", "SYSTEM" (the device's
 * setting) or, by default, dark.
 */
@Composable
fun TvTimeTheme(content: @Composable () -> Unit) {
    // The initial null means frames drawn before the settings load fall through to the else branch
    // and use dark.
    val settings by TvTimeApplication.instance.settingsRepository.getSettingsFlow().collectAsState(initial = null)
    // uppercase makes the match case-insensitive, so "light" or "System" also match; any other
    // value, null included, gives dark.
    val dark = when (settings?.themeMode?.uppercase()) {
        "LIGHT" -> false
        "SYSTEM" -> isSystemInDarkTheme()
        else -> true
    }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}
