package com.evrerix.tvtime.ui.person

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Shared composable lambda for the white back-arrow icon, kept as a single instance
 * so the same reference is reused on every recomposition.
 */
object `ComposableSingletons$PersonDetailsScreenKt` {
    /**
     * Content description "Back" is what accessibility services read; the tint is always white,
     * whatever the theme.
     */
    internal val `lambda$713730892`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Default.ArrowBack, "Back", tint = Color.White)
    }
}
