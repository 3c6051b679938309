/*
 * Holds one reusable composable that draws a small bold white label reading WATCHED in Glance
 * text. It lives in an object so the same lambda instance is shared.
 */
package com.evrerix.tvtime.widget.continuewatching

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.evrerix.tvtime.R

object ContinueWatchingWidgetLambdas {

    // Bold white "WATCHED" label
    internal val watchedLabel: @Composable () -> Unit = {
        Text(
            "WATCHED",
            style = TextStyle(
                color = ColorProvider(R.color.white),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
