/*
 * Wraps one episode as a no-argument callback that, when invoked, records it in shared Compose
 * state.
 */
package com.evrerix.tvtime.ui.season

import androidx.compose.runtime.MutableState
import com.evrerix.tvtime.domain.model.EpisodeItem

internal class SetSelectedModalEpisode(
    private val episode: EpisodeItem,
    private val selectedModalEpisode: MutableState<EpisodeItem?>,
) : () -> Unit {
    override fun invoke() {
        selectedModalEpisode.value = episode
    }
}
