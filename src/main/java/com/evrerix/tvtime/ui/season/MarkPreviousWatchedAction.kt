/*
 * No-argument callback that passes its fixed episode to the view model's mark-previous-watched
 * action when invoked.
 */
package com.evrerix.tvtime.ui.season

import com.evrerix.tvtime.domain.model.EpisodeItem

internal class MarkPreviousWatchedAction(
    private val viewModel: SeasonEpisodesViewModel,
    private val episode: EpisodeItem,
) : () -> Unit {
    override fun invoke() {
        viewModel.markPreviousWatched(episode)
    }
}
