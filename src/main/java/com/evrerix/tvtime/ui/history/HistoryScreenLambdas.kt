/*
 * Holds four shared composable lambdas for the watch-history screen: a bold title, a back arrow
 * and two delete icons. Each sits in one object field, so callers reuse a single instance instead
 * of building a new lambda each time.
 */
package com.evrerix.tvtime.ui.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object HistoryScreenLambdas {
    @JvmField
    var titleLambda: @Composable () -> Unit = {
        Text(fontWeight = FontWeight.Bold, text = "Watch History")
    }

    @JvmField
    var backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    @JvmField
    var clearAllIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = "Clear All"
        )
    }

    /**
     * Uses the same Delete image as clear-all; its own description and tint keep the two
     * buttons distinct.
     */
    @JvmField
    var deleteEntryIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = "Delete entry",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
