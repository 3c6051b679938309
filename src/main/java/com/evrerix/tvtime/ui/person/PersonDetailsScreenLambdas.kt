package com.evrerix.tvtime.ui.person

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Shared composable lambda for the back-arrow icon, kept as a single instance
 * so the same reference is reused on every recomposition.
 */
object PersonDetailsScreenLambdas {
    /**
     * Content description "Back" is what accessibility services read.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Default.ArrowBack, "Back", tint = MaterialTheme.colorScheme.onSurface)
    }
}
