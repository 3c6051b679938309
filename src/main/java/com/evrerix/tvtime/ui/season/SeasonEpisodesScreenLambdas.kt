/*
 * Holds two composable lambdas created once as object-level values and reused rather than rebuilt
 * on each call: a back-arrow icon with the description "Back", and a small text label.
 */
package com.evrerix.tvtime.ui.season

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The label reads its color and style from MaterialTheme only when invoked, so they come from the
 * caller's theme.
 */
internal object SeasonEpisodesScreenLambdas {
    // Back navigation icon
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            "Back",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // Label of the "mark previous watched" button
    val markPreviousWatchedLabel: @Composable RowScope.() -> Unit = {
        Text(
            "Mark previous watched",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
