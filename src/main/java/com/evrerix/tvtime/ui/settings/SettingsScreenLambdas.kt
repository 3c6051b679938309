/*
 * Holds the settings screen's fixed UI pieces as top-level composable lambda values, each built
 * once at class load and handed to layout or button slots by callers. The receiver type decides
 * where each piece can be passed. RowScope pieces fit button content slots, the ColumnScope piece
 * fits a card's content, and the LazyItemScope piece fits a lazy list item. Pieces with no
 * receiver fit plain composable slots. None take parameters or hold state, so their text and
 * literal colors are fixed. Only colors read from MaterialTheme follow the theme active where the
 * piece is composed.
 */
package com.evrerix.tvtime.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reads onSurface inside the lambda, so the tint comes from the theme active at the call site, not
 * where this value is defined.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

internal val syncTmdbDatabaseButtonText: @Composable RowScope.() -> Unit = {
    Text("Sync TMDB Database", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/**
 * Uses a fixed color literal instead of a theme color, so it stays the same in light and dark
 * themes; the same literal appears again below.
 */
internal val syncPlexInventoryButtonText: @Composable RowScope.() -> Unit = {
    Text("Sync Plex Inventory", color = Color(0xFF10B981), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/**
 * The LazyItemScope receiver lets this be passed straight to a lazy list item; the Spacer and Box
 * are both emitted into that item, giving a 24dp gap above the centered text.
 */
internal val versionItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The version shown is a literal here, so it must be edited by hand to change what users
        // see.
        Text(text = "TvTime v2.6.7", color = Color.Gray, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold))
    }
}

internal val backupToServerButtonText: @Composable RowScope.() -> Unit = {
    Text("Backup to Server")
}

internal val restoreFromServerButtonText: @Composable RowScope.() -> Unit = {
    Text("Restore from Server")
}

internal val syncPlexInventoryNowButtonText: @Composable RowScope.() -> Unit = {
    Text("Sync Plex Inventory Now", color = Color(0xFF10B981), fontWeight = FontWeight.Bold)
}

/**
 * The Row pads its content by 14dp and centers the icon and label vertically within the card's
 * column.
 */
internal val plexNotLinkedCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription makes accessibility services skip the icon, leaving the text
        // beside it to carry the meaning.
        Icon(Icons.Filled.Close, contentDescription = null, tint = Color(0xFFEF4444))
        Spacer(modifier = Modifier.width(8.dp))
        Text("PLEX SERVER NOT LINKED", color = Color(0xFFEF4444), style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
    }
}

internal val linkPlexAccountLinkButtonText: @Composable RowScope.() -> Unit = {
    Text("Link Plex Account (plex.tv/link)", color = Color.Black, fontWeight = FontWeight.Bold)
}

/**
 * Has no receiver, so it fits slots typed as a plain composable rather than button content.
 */
internal val tmdbApiKeyLabel: @Composable () -> Unit = { Text("TMDB API Key") }

internal val saveApiKeyButtonText: @Composable RowScope.() -> Unit = {
    Text("Save API Key")
}

internal val exportJsonButtonText: @Composable RowScope.() -> Unit = {
    Text("Export JSON")
}

internal val importJsonButtonText: @Composable RowScope.() -> Unit = {
    Text("Import JSON")
}

internal val syncTmdbDatabaseNowButtonText: @Composable RowScope.() -> Unit = {
    Text("Sync TMDB Database Now")
}

internal val purgeUnreleasedCacheButtonText: @Composable RowScope.() -> Unit = {
    Text("Purge Unreleased Cache", fontWeight = FontWeight.Bold)
}

internal val checkForUpdatesButtonText: @Composable RowScope.() -> Unit = {
    Text("Check for App Updates (updates.example)", color = Color.White)
}

/**
 * Uses the theme's error color, so the text follows theme changes rather than a fixed literal.
 */
internal val clearAllLocalDataButtonText: @Composable RowScope.() -> Unit = {
    Text("Clear All Local Data", color = MaterialTheme.colorScheme.error)
}

internal val downloadInstallUpdateButtonText: @Composable RowScope.() -> Unit = {
    Text("Download & Install Update", color = Color.White, fontWeight = FontWeight.Bold)
}

internal val laterTextButtonText: @Composable RowScope.() -> Unit = {
    Text("Later")
}

internal val linkPlexAccountText: @Composable () -> Unit = { Text("Link Plex Account", color = Color(0xFFE5A00D), fontWeight = FontWeight.Bold) }

/**
 * Shows the same word as closeTextButtonText but with black bold text, so pick the one that
 * matches the button's background.
 */
internal val closeButtonText: @Composable RowScope.() -> Unit = {
    Text("Close", color = Color.Black, fontWeight = FontWeight.Bold)
}

internal val closeTextButtonText: @Composable RowScope.() -> Unit = {
    Text("Close")
}

/**
 * These three text pieces have no receiver, unlike the button texts, so they fit title, label or
 * placeholder style slots.
 */
internal val backupDataJsonText: @Composable () -> Unit = {
    Text("Backup Data (JSON)")
}

internal val importBackupJsonText: @Composable () -> Unit = {
    Text("Import Backup JSON")
}

internal val pasteJsonHereText: @Composable () -> Unit = {
    Text("Paste JSON here...")
}

internal val restoreButtonText: @Composable RowScope.() -> Unit = {
    Text("Restore")
}

internal val cancelTextButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}
