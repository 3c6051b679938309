/*
 * Shows an AlertDialog with the picked item's poster, its title and three actions. The dialog
 * holds no state, so Shuffle Again changes what is shown only when the caller supplies a new item.
 * Cancel and an outside tap share onDismiss, so the caller cannot tell them apart.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evrerix.tvtime.domain.model.MediaItem

/**
 * Offers the randomly picked [item]: Watch This calls [onWatchThis], Shuffle Again calls
 * [onShuffleAgain], Cancel and outside taps call [onDismiss].
 */
@Composable
fun ShuffleDialog(
    item: MediaItem,
    onWatchThis: () -> Unit,
    onShuffleAgain: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = whatShouldYouWatchTitle,
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A fixed 140 by 210 dp box (2:3) crops the poster to the same size, whatever the
                // image's own size.
                AsyncImage(
                    model = item.posterPath,
                    contentDescription = item.title,
                    modifier = Modifier.width(140.dp).height(210.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(item.title, fontWeight = FontWeight.Bold)
            }
        },
        confirmButton = { Button(onClick = onWatchThis, content = watchThisLabel) },
        dismissButton = {
            Row {
                // Shuffle Again and Cancel sit together in the dismiss slot, beside the Watch This
                // confirm button.
                TextButton(onClick = onShuffleAgain, content = shuffleAgainLabel)
                TextButton(onClick = onDismiss, content = cancelLabel)
            }
        },
    )
}
