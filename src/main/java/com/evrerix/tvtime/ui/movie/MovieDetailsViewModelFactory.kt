/*
 * Builds a MovieDetailsViewModel for one movie id, ignoring modelClass, so the cast assumes that
 * type was requested.
 */
package com.evrerix.tvtime.ui.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MovieDetailsViewModelFactory(private val movieId: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MovieDetailsViewModel(movieId) as T
    }
}
