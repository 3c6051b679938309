package com.evrerix.tvtime.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ── Composable lambda content for ContinueWatchingCard ──────────────────
internal val markWatchedIcon: @Composable () -> Unit = {
  Icon(Icons.Default.Check, "Mark Watched", tint = Color(0xFF10B981))
}
