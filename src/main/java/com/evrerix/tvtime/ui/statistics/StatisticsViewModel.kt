package com.evrerix.tvtime.ui.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import com.evrerix.tvtime.domain.model.StatisticsData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the latest statistics snapshot; null until the first load arrives.
 */
class StatisticsViewModel(
    private val repository: MediaRepository = TvTimeApplication.instance.mediaRepository
) : ViewModel() {

    private val _statistics = MutableStateFlow<StatisticsData?>(null)
    val statistics: StateFlow<StatisticsData?> = _statistics.asStateFlow()

    /** Called each time the screen is shown, so that marks made elsewhere are counted. */
    fun load() {
        viewModelScope.launch { _statistics.value = repository.getStatistics() }
    }
}
