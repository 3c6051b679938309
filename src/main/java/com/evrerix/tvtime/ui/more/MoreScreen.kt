/*
 * Shows the More tab as a fixed list of three tappable entries under a shared top bar. MoreScreen
 * lays out the entries and MoreEntry draws each one, passing its click straight to the matching
 * navigation callback.
 */
package com.evrerix.tvtime.ui.more

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The More tab: entries opening the watch history, the statistics and the settings.
 */
@Composable
fun MoreScreen(
    onNavigateToHistory: () -> Unit,
    onNavigateToStatistics: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    // The top bar is the shared moreTopBar lambda, so the same instance is reused on each
    // composition.
    Scaffold(topBar = MoreScreenLambdas.moreTopBar) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Entries appear in the order written here: history, statistics, settings.
            MoreEntry(Icons.Default.History, "Watch History", onNavigateToHistory)
            MoreEntry(Icons.Default.BarChart, "Statistics", onNavigateToStatistics)
            MoreEntry(Icons.Default.Settings, "Settings", onNavigateToSettings)
        }
    }
}

/**
 * Makes the whole list item the click target. Both icons have null content descriptions, so
 * accessibility services read only the title.
 */
@Composable
private fun MoreEntry(icon: ImageVector, title: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}
