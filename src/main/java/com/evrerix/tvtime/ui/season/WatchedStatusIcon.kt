/*
 * Draws a check icon for one episode, tinted with the given color, choosing a circled check when
 * the episode is watched.
 */
package com.evrerix.tvtime.ui.season

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.evrerix.tvtime.domain.model.EpisodeItem

internal class WatchedStatusIcon(
    private val episode: EpisodeItem,
    private val statusColor: Color,
) {
    @Composable
    fun invoke() {
        Icon(
            imageVector = if (episode.isWatched) Icons.Filled.CheckCircle else Icons.Filled.Check,
            contentDescription = if (episode.isWatched) "Watched" else "Not watched",
            tint = statusColor,
        )
    }
}
