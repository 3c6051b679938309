/*
 * Immutable aggregate of viewing statistics, covering lifetime totals, counts for recent periods
 * and per-show tallies.
 */
package com.evrerix.tvtime.domain.model

/**
 * Watch time is a Long in minutes, and each topShows entry pairs a String with an Int.
 */
data class StatisticsData(
    val totalEpisodesWatched: Int,
    val totalMoviesWatched: Int,
    val totalWatchTimeMinutes: Long,
    val episodesToday: Int,
    val episodesThisWeek: Int,
    val episodesThisMonth: Int,
    val moviesThisMonth: Int,
    val topShows: List<Pair<String, Int>>,
    val currentlyWatchingCount: Int,
    val completedShowsCount: Int
)
