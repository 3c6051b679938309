/*
 * Renders one episode card for each lazy-list index, taking the episode from the shared items
 * list. Tapping a card writes that episode into the shared selectedModalEpisode state. The card's
 * border tint follows the episode's watched status. The inner layout is handed to
 * EpisodeCardContent, along with the view model, the UI state and the chosen accent color.
 */
package com.evrerix.tvtime.ui.season

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evrerix.tvtime.domain.model.EpisodeItem

/** Content builder for the list items. */
internal class EpisodeItemContent(
    private val items: List<EpisodeItem>,
    private val selectedModalEpisode: MutableState<EpisodeItem?>,
    private val viewModel: SeasonEpisodesViewModel,
    private val uiState: State<SeasonEpisodesUiState>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val episode = items[index]
        // The watched status picks one of two fixed colors. The border uses this color at 40%
        // alpha, and the card content gets it at full strength.
        val accentColor = if (episode.isWatched) Color(0xFF10B981) else Color(0xFFEF4444)
        // Opens the episode modal for the tapped card
        val selectionAction = remember(episode) { SetSelectedModalEpisode(episode, selectedModalEpisode) }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .clickable(onClick = selectionAction),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
            border = BorderStroke(1.dp, accentColor.copy(alpha = 0.40f)),
        ) {
            EpisodeCardContent(
                episode = episode,
                viewModel = viewModel,
                uiState = uiState,
                accentColor = accentColor,
            )
        }
    }
}
