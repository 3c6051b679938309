/*
 * Draws a 300 dp wide card for one ContinueWatchingItem. The card holds a small cropped poster,
 * then a weighted column with the show title, the zero-padded episode code and episode title, a
 * progress bar and a watched count, and finally a trailing icon button. Because the column is
 * weighted, it takes whatever width the poster and button leave, so long titles are ellipsized
 * rather than pushing the button off the card. Taps on the card and taps on the button go to
 * separate callbacks supplied by the caller.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evrerix.tvtime.domain.model.ContinueWatchingItem

/**
 * A show's next episode with the share of episodes watched; a tap calls [onClick], the check
 * calls [onMarkWatched].
 */
@Composable
fun ContinueWatchingCard(
    item: ContinueWatchingItem,
    onClick: () -> Unit,
    onMarkWatched: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clickable comes after the width, so the whole 300 dp card is the tap target for onClick.
    Card(
        modifier = modifier.width(300.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1F2937)),
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = item.posterPath,
                contentDescription = item.showTitle,
                modifier = Modifier.width(48.dp).height(72.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this column the space left after the 48 dp poster, the 12 dp spacer
            // and the icon button.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.showTitle,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Numbers are zero-padded to two digits, so season 1 episode 5 reads S01E05;
                // numbers with three or more digits are shown in full, as in E120.
                Text(
                    "S${item.seasonNumber.toString().padStart(2, '0')}E${item.episodeNumber.toString().padStart(2, '0')} • ${item.episodeTitle}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFF9CA3AF),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // A total of zero gives 0f instead of dividing by zero; otherwise 3 of 12 watched
                // gives 0.25.
                LinearProgressIndicator(
                    progress = { if (item.totalEpisodes > 0) item.watchedEpisodes.toFloat() / item.totalEpisodes else 0f },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF10B981),
                )
                Text(
                    "${item.watchedEpisodes}/${item.totalEpisodes} watched",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color(0xFF9CA3AF),
                )
            }
            // The button handles its own taps, so marking watched does not also fire the card's
            // onClick.
            IconButton(onClick = onMarkWatched, content = markWatchedIcon)
        }
    }
}
