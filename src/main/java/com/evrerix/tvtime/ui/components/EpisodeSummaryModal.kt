/*
 * Presents one EpisodeItem in a modal bottom sheet, with its visibility and animation driven by
 * the caller's SheetState. The close icon, a drag down and an outside tap all call onDismiss, so
 * the caller removes the sheet from composition there. The style of the single action button
 * depends only on episode.isWatched. onToggleWatched gets no argument, so the caller decides from
 * the same flag whether to mark or unmark.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evrerix.tvtime.domain.model.EpisodeItem

/**
 * Bottom sheet with an episode's still, code and title, [subtitle], air date and overview, and one
 * button that marks it watched, or unwatched when it already is.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EpisodeSummaryModal(
    episode: EpisodeItem,
    subtitle: String,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onToggleWatched: () -> Unit,
) {
    // The sheet stays on screen until the caller stops composing this function; onDismissRequest
    // only reports the user's request.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Box {
                AsyncImage(
                    model = episode.stillPath,
                    contentDescription = episode.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
                // Declared after the image inside the Box, so it draws on top of the still, in its
                // top-right corner.
                IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd), content = closeIcon)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Same zero-padded code as the cards, so season 2 episode 9 gives S02E09.
            Text(
                "S${episode.seasonNumber.toString().padStart(2, '0')}E${episode.episodeNumber.toString().padStart(2, '0')} • ${episode.title}",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null air date drops this line entirely.
            episode.airDate?.let {
                Text("Aired $it", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // A null overview renders as an empty text.
            Text(episode.overview ?: "", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
            Spacer(modifier = Modifier.height(16.dp))
            // Watched episodes get the outlined button and unwatched ones the filled one; both
            // call onToggleWatched, so the caller must read isWatched to know which change to
            // make.
            if (episode.isWatched) {
                OutlinedButton(onClick = onToggleWatched, modifier = Modifier.fillMaxWidth(), content = markUnwatchedLabel)
            } else {
                Button(
                    onClick = onToggleWatched,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                    content = markWatchedLabel,
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
