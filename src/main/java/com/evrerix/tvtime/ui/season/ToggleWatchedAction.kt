/*
 * No-argument callback that forwards its fixed episode to the view model's watched toggle on every
 * call.
 */
package com.evrerix.tvtime.ui.season

import com.evrerix.tvtime.domain.model.EpisodeItem

internal class ToggleWatchedAction(
    private val viewModel: SeasonEpisodesViewModel,
    private val episode: EpisodeItem,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleEpisodeWatched(episode)
    }
}
