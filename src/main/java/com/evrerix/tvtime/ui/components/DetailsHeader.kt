/*
 * Holds the shared pieces of the show and movie detail screens: the top app bar, the header with
 * backdrop, poster, facts, rating, genres and overview, the add or remove library button, and a
 * row of tracking-status chips. Each piece keeps no state of its own. The caller passes the
 * current values and receives user actions through callbacks, so inLibrary or the selected status
 * changes only when the caller recomposes with new arguments. DetailsHeader emits several siblings
 * without a wrapping layout, so it must be called inside a Column or a similar container that
 * stacks them.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * The top bar of the show and movie details: the title on one line and a back arrow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailsTopBar(title: String, onNavigateBack: () -> Unit) {
    TopAppBar(
        title = {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                // "Back" is the accessibility description of the arrow.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = MaterialTheme.colorScheme.onSurface)
            }
        }
    )
}

/**
 * The top of the show and movie details: the backdrop, the poster beside the title, [facts], the
 * rating and the genres, then the overview.
 */
@Composable
fun DetailsHeader(backdropUrl: String?, posterUrl: String?, title: String, facts: String, rating: Double, genres: List<String>, overview: String) {
    // The backdrop keeps a full-width 16:9 box even while backdropUrl is null or still loading, so
    // the content below does not shift.
    AsyncImage(
        model = backdropUrl,
        contentDescription = null,
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
        contentScale = ContentScale.Crop
    )
    Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // A fixed 100 dp width with a 2:3 ratio gives a 100 by 150 dp poster.
        AsyncImage(
            model = posterUrl,
            contentDescription = title,
            modifier = Modifier.width(100.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Column {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
            Text(facts, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The rating is shown to one decimal, so 7.456 becomes ★ 7.5; format uses the default
            // locale, so the decimal separator may be a comma.
            Text("★ ${"%.1f".format(rating)}", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
            // An empty genre list leaves an empty line here rather than removing the text.
            Text(genres.joinToString(", "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    Text(
        overview,
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onBackground,
        modifier = Modifier.padding(horizontal = 16.dp)
    )
}

/** Adds the title to the library, or removes it (in red) when [inLibrary]. */
@Composable
fun LibraryButton(inLibrary: Boolean, onClick: () -> Unit) {
    // The colour and the label both follow inLibrary, so the same onClick reads as a removal when
    // the title is already stored.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (inLibrary) Color(0xFFEF4444) else MaterialTheme.colorScheme.primary
        )
    ) {
        Text(if (inLibrary) "Remove from Library" else "Add to Library")
    }
}

/** One chip per (status, label) pair of [statuses]; the [selected] status is highlighted. */
@Composable
fun TrackingStatusChips(statuses: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit, modifier: Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The first value of each pair is the status passed to onSelect and compared with
        // selected, and the second is only the visible label, as in ("WATCHING", "Watching"). If
        // selected matches no pair, no chip is highlighted.
        statuses.forEach { (status, label) ->
            FilterChip(
                selected = selected == status,
                onClick = { onSelect(status) },
                label = { Text(label) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = MaterialTheme.colorScheme.primary
                )
            )
        }
    }
}
