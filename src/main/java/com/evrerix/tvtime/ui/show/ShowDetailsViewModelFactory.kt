/*
 * Builds a ShowDetailsViewModel for one show id, ignoring modelClass, so the cast assumes that
 * type was requested.
 */
package com.evrerix.tvtime.ui.show

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShowDetailsViewModelFactory(private val showId: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ShowDetailsViewModel(showId) as T
    }
}
