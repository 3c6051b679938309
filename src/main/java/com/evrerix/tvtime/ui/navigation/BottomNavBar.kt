/*
 * Draws the bottom bar with five destinations and marks one as selected by comparing the current
 * route with each item's route. Tapping an item only passes its route to the caller, which does
 * the actual navigation.
 */
package com.evrerix.tvtime.ui.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun BottomNavBar(currentRoute: String?, onNavigateToRoute: (String) -> Unit) {
    val items =
        listOf(
            BottomNavItem.Home,
            BottomNavItem.Discover,
            BottomNavItem.Upcoming,
            BottomNavItem.Library,
            BottomNavItem.More,
        )
    NavigationBar(containerColor = Color(0xEE12151C)) {
        items.forEach { item ->
            NavigationBarItem(
                selected = currentRoute == item.route,
                onClick = { onNavigateToRoute(item.route) },
                icon = { Icon(item.icon, item.title) },
                label = { Text(item.title) },
                colors =
                    NavigationBarItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.primary,
                        selectedTextColor = MaterialTheme.colorScheme.primary,
                        indicatorColor = Color(0x33FFD700),
                    ),
            )
        }
    }
}
