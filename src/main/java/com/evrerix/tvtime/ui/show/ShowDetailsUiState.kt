/*
 * Snapshot of the show screen: details, loading flag, or error text.
 */
package com.evrerix.tvtime.ui.show

import com.evrerix.tvtime.domain.model.ShowDetails

data class ShowDetailsUiState(
    val details: ShowDetails? = null,
    val isLoading: Boolean = true,
    val error: String? = null
)
