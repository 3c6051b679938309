/*
 * Renders one upcoming episode as a tappable card. A cropped thumbnail sits beside three
 * single-line texts: the show title, a season/episode code with the episode title, and an air-date
 * countdown that may be followed by an air time. The Card is transparent, so the gradient on the
 * inner Box is its only fill, and a gradient border is drawn over the same rounded shape. All
 * values come from the UpcomingItem, the countdown text comes from DateUtils.getAirDateCountdown,
 * and taps go straight to onClick.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evrerix.tvtime.domain.model.UpcomingItem
import com.evrerix.tvtime.util.DateUtils

@Composable
fun UpcomingEpisodeCard(
    item: UpcomingItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The border modifier and the Card both use this shape, so the outline and the card surface
    // follow the same 16dp corners.
    val shape = RoundedCornerShape(16.dp)
    // Because endY is Float.POSITIVE_INFINITY, the gradient spans the full drawn height of the
    // Box, however tall its content turns out.
    val gradient = Brush.verticalGradient(
        colors = listOf(
            Color(0x992B354C),
            Color(0xCC111625),
        ),
        startY = 0f,
        endY = Float.POSITIVE_INFINITY,
    )
    // The vertical brush makes the border color shift from the top edge to the bottom edge over
    // the card's whole height.
    val borderStroke = BorderStroke(
        width = 1.5.dp,
        brush = Brush.verticalGradient(
            colors = listOf(
                Color(0xBBFFFFFF),
                Color(0x228B5CF6),
            ),
            startY = 0f,
            endY = Float.POSITIVE_INFINITY,
        ),
    )
    // The transparent container lets the Box gradient below show as the card's fill. Clickable
    // comes before border in the chain, so taps anywhere on the card reach onClick.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .border(border = borderStroke, shape = shape),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(gradient)
                .padding(10.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The episode still is used first, and the poster only when stillPath is null; an
                // empty stillPath is not treated as missing. Crop fills the fixed 48x72dp frame
                // without letterboxing.
                AsyncImage(
                    model = item.stillPath ?: item.posterPath,
                    contentDescription = item.showTitle,
                    modifier = Modifier
                        .width(48.dp)
                        .height(72.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.width(12.dp))
                // Weight 1f gives the column the row width left after the 48dp image and the 12dp
                // spacer, so long texts are ellipsized instead of widening the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = item.showTitle,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                        color = Color.White,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Both numbers are zero-padded to at least two digits. Season 3, episode 7
                    // gives "S03E07 • Title", while 12 and 105 stay as "S12" and "E105".
                    val ep = buildString {
                        append("S")
                        append(item.seasonNumber.toString().padStart(2, '0'))
                        append("E")
                        append(item.episodeNumber.toString().padStart(2, '0'))
                        append(" • ")
                        append(item.episodeTitle)
                    }
                    Text(
                        text = ep,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                        color = Color(0xFFEF4444),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    val countdown = DateUtils.getAirDateCountdown(item.airDate)
                    // A null or empty air time drops the suffix, leaving only the countdown. An
                    // air time of "20:00" turns the line into the countdown plus " • 20:00".
                    val time = item.airTime?.takeIf { it.isNotEmpty() }
                    val line = countdown + (time?.let { " • " + it } ?: "")
                    Text(
                        text = line,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                        color = Color(0xFF9CA3AF),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
