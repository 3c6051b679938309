/*
 * Sets up all in-app navigation. One NavController drives both the bottom bar and the NavHost, and
 * screens get only lambdas, never the controller. Each destination is a route string built by
 * Routes, and routes with arguments read Int ids from the back stack entry's arguments. Tab taps
 * reuse a single back stack whose saved state is kept for each tab. The launch-time show is opened
 * only after the graph has been set.
 */
package com.evrerix.tvtime.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.evrerix.tvtime.ui.discover.DiscoverScreen
import com.evrerix.tvtime.ui.history.HistoryScreen
import com.evrerix.tvtime.ui.home.HomeScreen
import com.evrerix.tvtime.ui.library.LibraryScreen
import com.evrerix.tvtime.ui.more.MoreScreen
import com.evrerix.tvtime.ui.movie.MovieDetailsScreen
import com.evrerix.tvtime.ui.person.PersonDetailsScreen
import com.evrerix.tvtime.ui.search.SearchScreen
import com.evrerix.tvtime.ui.season.SeasonEpisodesScreen
import com.evrerix.tvtime.ui.settings.SettingsScreen
import com.evrerix.tvtime.ui.show.ShowDetailsScreen
import com.evrerix.tvtime.ui.statistics.StatisticsScreen
import com.evrerix.tvtime.ui.upcoming.UpcomingScreen

/**
 * The app's screens: a bottom bar over the five tabs and a NavHost over every route. A non-null
 * [initialShowId] (the launch intent's "showId" extra) opens that show's details.
 */
@Composable
fun MainAppNavigation(initialShowId: Int?) {
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives redraws.
    val navController = rememberNavController()
    // As State, every navigation recomposes the bottom bar with the new route, so it can mark the
    // current tab.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Built once per composition and passed to many screens, so every screen opens details and
    // goes back the same way.
    val toShow: (Int) -> Unit = { navController.navigate(Routes.showDetails(it)) }
    val toMovie: (Int) -> Unit = { navController.navigate(Routes.movieDetails(it)) }
    val back: () -> Unit = { navController.popBackStack() }

    Scaffold(
        bottomBar = {
            BottomNavBar(currentRoute = backStackEntry?.destination?.route) { route ->
                navController.navigate(route) {
                    // Each tab tap pops everything above HOME and saves the popped screens' state,
                    // so the stack never grows past HOME plus one tab, whatever the number of
                    // taps.
                    popUpTo(Routes.HOME) { saveState = true }
                    // A tap on the tab already on top does not push a second copy of it.
                    launchSingleTop = true
                    // Reselecting a tab brings back the screens saved when it was left, e.g. a
                    // search opened from Discover.
                    restoreState = true
                }
            }
        },
    ) { padding ->
        NavHost(navController, startDestination = Routes.HOME, modifier = Modifier.padding(padding)) {
            composable(Routes.HOME) { HomeScreen(onNavigateToShow = toShow, onNavigateToMovie = toMovie) }
            composable(Routes.DISCOVER) {
                // Search is pushed above Discover, so back returns to Discover.
                DiscoverScreen(onNavigateToShow = toShow, onNavigateToMovie = toMovie, onNavigateToSearch = { navController.navigate(Routes.SEARCH) })
            }
            composable(Routes.UPCOMING) { UpcomingScreen(onNavigateToShow = toShow) }
            composable(Routes.LIBRARY) { LibraryScreen(onNavigateToShow = toShow, onNavigateToMovie = toMovie) }
            // History, Statistics and Settings are pushed above More and leave through the shared
            // back lambda.
            composable(Routes.MORE) {
                MoreScreen(
                    onNavigateToHistory = { navController.navigate(Routes.HISTORY) },
                    onNavigateToStatistics = { navController.navigate(Routes.STATISTICS) },
                    onNavigateToSettings = { navController.navigate(Routes.SETTINGS) },
                )
            }
            composable(Routes.SEARCH) { SearchScreen(onNavigateToShow = toShow, onNavigateToMovie = toMovie, onNavigateBack = back) }
            composable(Routes.HISTORY) { HistoryScreen(onNavigateBack = back) }
            composable(Routes.STATISTICS) { StatisticsScreen(onNavigateBack = back) }
            composable(Routes.SETTINGS) { SettingsScreen(onNavigateBack = back) }
            composable(Routes.SHOW_DETAILS, arguments = listOf(navArgument("showId") { type = NavType.IntType })) {
                // If the arguments bundle is missing, the destination draws nothing instead of
                // failing.
                val showId = it.arguments?.getInt("showId") ?: return@composable
                ShowDetailsScreen(
                    showId = showId,
                    onNavigateBack = back,
                    onNavigateToSeason = { id, season -> navController.navigate(Routes.seasonEpisodes(id, season)) },
                    onNavigateToPerson = { personId -> navController.navigate(Routes.personDetails(personId)) },
                )
            }
            composable(
                Routes.SEASON_EPISODES,
                arguments = listOf(navArgument("showId") { type = NavType.IntType }, navArgument("seasonNumber") { type = NavType.IntType }),
            ) {
                // Both Int arguments come from the same bundle, so one null check covers both.
                val args = it.arguments ?: return@composable
                SeasonEpisodesScreen(showId = args.getInt("showId"), seasonNumber = args.getInt("seasonNumber"), onNavigateBack = back)
            }
            composable(Routes.MOVIE_DETAILS, arguments = listOf(navArgument("movieId") { type = NavType.IntType })) {
                // The elvis return inside the argument list leaves the destination empty when
                // there are no arguments.
                MovieDetailsScreen(movieId = it.arguments?.getInt("movieId") ?: return@composable, onNavigateBack = back)
            }
            composable(Routes.PERSON_DETAILS, arguments = listOf(navArgument("personId") { type = NavType.IntType })) {
                PersonDetailsScreen(personId = it.arguments?.getInt("personId") ?: return@composable, onNavigateBack = back, onNavigateToShow = toShow)
            }
        }
        // After NavHost, so that the graph is set when the show is opened.
        LaunchedEffect(initialShowId) {
            // The effect is keyed on initialShowId, so it navigates once for each distinct id and
            // not on later recompositions; the show is pushed above HOME, so back returns home.
            if (initialShowId != null) toShow(initialShowId)
        }
    }
}
