/*
 * Takes each list of cached upcoming-episode rows, drops season 0 and rows the repository flags as
 * unreleased, maps the rest to UpcomingItem and forwards the sorted list downstream. Sorting uses
 * days until air first, with airDate breaking only ties.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity
import com.evrerix.tvtime.domain.model.UpcomingItem
import kotlinx.coroutines.flow.FlowCollector

class UpcomingEpisodesFlowCollector(
    private val collector: FlowCollector<List<UpcomingItem>>,
    private val repository: MediaRepository
) : FlowCollector<List<CachedUpcomingEpisodeEntity>> {
    override suspend fun emit(value: List<CachedUpcomingEpisodeEntity>) {
        // isUnreleasedShow runs only for rows with a season above 0, because && stops early on
        // specials.
        val items = value
            // Skip specials (season 0) and shows that are not released yet
            .filter { it.seasonNumber > 0 && !repository.isUnreleasedShow(it.showTitle, it.airDate) }
            .map {
                UpcomingItem(
                    episodeId = it.episodeId,
                    showId = it.showId,
                    showTitle = it.showTitle,
                    posterPath = it.showPosterPath,
                    seasonNumber = it.seasonNumber,
                    episodeNumber = it.episodeNumber,
                    episodeTitle = it.episodeTitle,
                    airDate = it.airDate,
                    airTime = it.airTime,
                    stillPath = it.stillPath,
                    overview = it.overview
                )
            }
            .sortedWith(ThenByAirDateComparator(DaysUntilAirComparator()))
        // Emits once per upstream list, including an empty list when every row is filtered out.
        collector.emit(items)
    }
}
