/*
 * Adapts a flow of cached upcoming-episode rows into a flow of UpcomingItem lists; each collect
 * subscribes to the upstream flow and routes every emitted list through
 * UpcomingEpisodesFlowCollector with the given repository.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity
import com.evrerix.tvtime.domain.model.UpcomingItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun Flow<List<CachedUpcomingEpisodeEntity>>.upcomingEpisodesFlow(
    repository: MediaRepository
): Flow<List<UpcomingItem>> = object : Flow<List<UpcomingItem>> {
    override suspend fun collect(collector: FlowCollector<List<UpcomingItem>>) {
        this@upcomingEpisodesFlow.collect(UpcomingEpisodesFlowCollector(collector, repository))
    }
}
