/*
 * Draws a full-width 16:9 card for one ContinueWatchingItem as a layered Box: the image at the
 * bottom, a gradient above it, then text at the bottom-left and a button at the top-right. Later
 * children of a Box draw over earlier ones, so this order keeps the text over the shading and the
 * button above everything. The card tap and the button tap go to separate callbacks.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evrerix.tvtime.domain.model.ContinueWatchingItem

/**
 * The first show to continue, drawn large over its episode still (or poster); a tap calls
 * [onClick], the WATCHED button calls [onMarkWatched].
 */
@Composable
fun UpNextHeroCard(
    item: ContinueWatchingItem,
    onClick: () -> Unit,
    onMarkWatched: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(20.dp),
    ) {
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)) {
            // The episode still is used when present, otherwise the poster, cropped to fill the
            // 16:9 box.
            AsyncImage(
                model = item.stillPath ?: item.posterPath,
                contentDescription = item.showTitle,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
            // The gradient runs from transparent at the top to the given colour at the bottom, so
            // the lower area where the text sits is shaded most.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xEE111625))))
            )
            Column(modifier = Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                Text("UP NEXT", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = Color(0xFFEF4444))
                Text(
                    item.showTitle,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Same two-digit padding as the other cards, so season 10 episode 3 gives S10E03.
                Text(
                    "S${item.seasonNumber.toString().padStart(2, '0')}E${item.episodeNumber.toString().padStart(2, '0')} • ${item.episodeTitle}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFFD1D5DB),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // As a child of the clickable card, the button handles its own tap, so onMarkWatched
            // runs without onClick.
            Button(
                onClick = onMarkWatched,
                modifier = Modifier.align(Alignment.TopEnd).padding(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                content = watchedBadge,
            )
        }
    }
}
