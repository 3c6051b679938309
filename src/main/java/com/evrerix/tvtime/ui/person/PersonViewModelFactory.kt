/*
 * Builds PersonViewModel with a person id, which the default factory cannot pass to its
 * constructor.
 */
package com.evrerix.tvtime.ui.person

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PersonViewModelFactory(private val personId: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PersonViewModel(personId) as T
    }
}
