/*
 * Fills the space the caller gives with a centred spinner, shown while data loads.
 */
package com.evrerix.tvtime.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A progress indicator centred in the available space.
 */
@Composable
fun LoadingStateComponent(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // No progress value is passed, so the spinner runs indefinitely.
        CircularProgressIndicator()
    }
}
