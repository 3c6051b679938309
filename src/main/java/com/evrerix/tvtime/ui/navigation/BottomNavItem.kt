/*
 * Gives each bottom-bar tab a route string, a label that is also used as the icon's content
 * description, and an icon; BottomNavBar shows them in its own list order.
 */
package com.evrerix.tvtime.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Every tab is one of the objects declared here, and a new one appears only once it is added to
 * BottomNavBar's list.
 */
sealed class BottomNavItem(val route: String, val title: String, val icon: ImageVector) {
    object Home : BottomNavItem(Routes.HOME, "Home", Icons.Default.Home)

    object Discover : BottomNavItem(Routes.DISCOVER, "Discover", Icons.Default.Explore)

    object Upcoming : BottomNavItem(Routes.UPCOMING, "Upcoming", Icons.Default.CalendarMonth)

    object Library : BottomNavItem(Routes.LIBRARY, "Library", Icons.Default.VideoLibrary)

    object More : BottomNavItem(Routes.MORE, "More", Icons.Default.MoreHoriz)
}
