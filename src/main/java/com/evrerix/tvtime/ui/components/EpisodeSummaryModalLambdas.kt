/*
 * Holds internal composable lambdas that fill the content slots of the episode summary modal: a
 * white close icon with no receiver, and two labels for marking the episode watched or unwatched.
 * The labels take a RowScope receiver, which matches the content parameter of Material3 buttons,
 * so their children are laid out side by side. EpisodeSummaryModal places them.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// ── Composable lambda content for EpisodeSummaryModal ───────────────────

internal val closeIcon: @Composable () -> Unit = {
  Icon(Icons.Default.Close, "Close", tint = Color.White)
}

/**
 * Text only, with its color read from MaterialTheme.colorScheme.error at composition, so it
 * follows the active theme instead of a fixed color.
 */
internal val markUnwatchedLabel: @Composable RowScope.() -> Unit = {
  Text(
    "Mark Episode Unwatched",
    color = MaterialTheme.colorScheme.error,
    fontWeight = FontWeight.Bold
  )
}

/**
 * The icon's contentDescription is null, so accessibility services read only the text beside it,
 * and the 8dp spacer separates the icon from the text.
 */
internal val markWatchedLabel: @Composable RowScope.() -> Unit = {
  Icon(Icons.Default.Check, contentDescription = null, tint = Color.White)
  Spacer(Modifier.width(8.dp))
  Text("Mark Episode Watched", color = Color.White, fontWeight = FontWeight.Bold)
}
