/*
 * Draws one MediaItem as a fixed-width column with a cropped 2:3 poster and a single line of title
 * beneath. Taps and long presses both go through combinedClickable on the column, so the whole
 * card, title included, is the target.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evrerix.tvtime.domain.model.MediaItem

/**
 * A 2:3 poster with the title below it, [width] dp wide. A tap calls [onClick]; a long press
 * calls [onLongClick] when one is given.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MediaPosterCard(
    item: MediaItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: Int = 120,
    onLongClick: (() -> Unit)? = null,
) {
    // With the default width of 120, the poster is 120 by 180 dp; a null onLongClick leaves long
    // presses with no action.
    Column(
        modifier = modifier
            .width(width.dp)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
    ) {
        AsyncImage(
            model = item.posterPath,
            contentDescription = item.title,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.height(6.dp))
        // One line with ellipsis keeps every card the same height, whatever the length of the
        // title.
        Text(
            text = item.title,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onBackground,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
