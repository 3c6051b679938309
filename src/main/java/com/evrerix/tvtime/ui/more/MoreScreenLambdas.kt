package com.evrerix.tvtime.ui.more

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Title and top bar of MoreScreen
 */
object MoreScreenLambdas {
    /**
     * Render the title text
     */
    @JvmField
    var moreTitle: @Composable () -> Unit = {
        Text(
            text = "More",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Render the top app bar
     */
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @JvmField
    var moreTopBar: @Composable () -> Unit = {
        TopAppBar(
            title = moreTitle,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.background
            )
        )
    }
}
