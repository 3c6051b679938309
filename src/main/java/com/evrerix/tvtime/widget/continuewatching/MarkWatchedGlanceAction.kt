/*
 * Handles a widget tap that marks an episode as watched. It takes the episode id from the action
 * parameters, or finds the stored episode by the show, season and episode numbers, and passes it
 * to the application's media repository. It then refreshes every widget so the change shows.
 */
package com.evrerix.tvtime.widget.continuewatching

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.util.WidgetRefreshUtil

class MarkWatchedGlanceAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // If the context's application is not a TvTimeApplication, app is null and the repository
        // call is skipped, but the widgets are still refreshed.
        val app = context.applicationContext as? TvTimeApplication
        val episodeId = parameters[episodeIdKey]

        if (episodeId != null) {
            app?.mediaRepository?.markEpisodeWatched(episodeId, true)
        } else {
            // If any of the three numbers is missing, the action returns early with no repository
            // call and no widget refresh.
            val showId = parameters[showIdKey] ?: return
            val seasonNum = parameters[seasonNumKey] ?: return
            val episodeNum = parameters[episodeNumKey] ?: return
            // Without an explicit episode id, find the stored episode by show, season and episode numbers
            app?.mediaRepository?.let { repo ->
                repo.episodeDao.getEpisode(showId, seasonNum, episodeNum)?.let { repo.markEpisodeWatched(it.id, true) }
            }
        }
        WidgetRefreshUtil.refreshAllWidgets(context)
    }

    companion object {
        val episodeIdKey = ActionParameters.Key<Int>("episodeId")
        val showIdKey = ActionParameters.Key<Int>("showId")
        val seasonNumKey = ActionParameters.Key<Int>("seasonNum")
        val episodeNumKey = ActionParameters.Key<Int>("episodeNum")
        val epTitleKey = ActionParameters.Key<String>("epTitle")
        val showTitleKey = ActionParameters.Key<String>("showTitle")
    }
}
