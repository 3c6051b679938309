/*
 * Internal composable lambdas that supply the fixed texts of the shuffle dialog: a bold title with
 * no receiver, and three RowScope labels that match button content slots.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// ── Composable lambda content for ShuffleDialog ─────────────────────────

internal val whatShouldYouWatchTitle: @Composable () -> Unit = {
  Text("What Should You Watch?", fontWeight = FontWeight.Bold)
}

/**
 * Each label is a plain Text with no style of its own, so it uses the text style of the slot it is
 * placed in.
 */
internal val watchThisLabel: @Composable RowScope.() -> Unit = {
  Text("Watch This!")
}

internal val shuffleAgainLabel: @Composable RowScope.() -> Unit = {
  Text("Shuffle Again")
}

internal val cancelLabel: @Composable RowScope.() -> Unit = {
  Text("Cancel")
}
