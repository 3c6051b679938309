/*
 * isLoading starts true, so a default state means no history has arrived yet.
 */
package com.evrerix.tvtime.ui.history

import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity

data class HistoryUiState(
    val history: List<WatchHistoryEntity> = emptyList(),
    val isLoading: Boolean = true
)
