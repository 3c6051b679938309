package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// ── Composable lambda content for UpNextHeroCard ────────────────────────
// Button content: check icon, spacer and label laid out in the button's row.

internal val watchedBadge: @Composable RowScope.() -> Unit = {
  Icon(Icons.Default.Check, "Watched", modifier = Modifier.size(20.dp), tint = Color.White)
  Spacer(modifier = Modifier.width(6.dp))
  Text(
    "WATCHED",
    color = Color.White,
    fontWeight = FontWeight.Bold
  )
}
