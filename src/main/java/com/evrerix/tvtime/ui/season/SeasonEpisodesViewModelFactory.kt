/*
 * Builds season episode view models bound to one show ID and season number.
 */
package com.evrerix.tvtime.ui.season

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SeasonEpisodesViewModelFactory(
    private val showId: Int,
    private val seasonNumber: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never inspected, and the cast only satisfies the generic return type.
        @Suppress("UNCHECKED_CAST")
        return SeasonEpisodesViewModel(showId, seasonNumber) as T
    }
}
