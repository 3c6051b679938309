/*
 * Person screen state; starts as loading with no person yet.
 */
package com.evrerix.tvtime.ui.person

import com.evrerix.tvtime.domain.model.PersonDetails

data class PersonUiState(
    val person: PersonDetails? = null,
    val isLoading: Boolean = true
)
