/*
 * Tests the three Glance home-screen widgets under Robolectric. Seeded shows and episodes go
 * through the media repository, a widget id is bound to one receiver and updated, and the drawn
 * views are measured and read back as rows of text. Glance composes on the main looper, so await
 * pumps that looper until a condition holds, and awaitRows keeps re-reading the rows. tap clicks
 * the clickable ancestor of a text and returns the intent it started, running Glance's trampoline
 * activity when that is what started. endSession cancels the widget's Glance work so a later
 * update draws afresh.
 */
package com.evrerix.tvtime.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.test.core.app.ApplicationProvider
import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.widget.continuewatching.ContinueWatchingWidgetReceiver
import com.evrerix.tvtime.widget.tonight.TonightWidgetReceiver
import com.evrerix.tvtime.widget.upcoming.UpcomingWidgetReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.time.Duration

/** The home-screen widgets, bound and updated as a launcher and the system do. */
@RunWith(AppTestRunner::class)
class WidgetsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val repo get() = (context as TvTimeApplication).mediaRepository
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))

    /**
     * Builds a show in WATCHING status whose other fields are fixed, so only the id and title
     * vary.
     */
    private fun show(id: Int, title: String) =
        TrackedShowEntity(id, title, "", null, null, "Returning Series", "WATCHING", "2020-01-01", null, 1, 3, "Drama", 8.0)

    /**
     * Builds a season 1 episode with a 45-minute runtime, unwatched unless stated.
     */
    private fun episode(id: Int, showId: Int, number: Int, airDate: String, watched: Boolean = false) =
        EpisodeEntity(id, showId, 1, number, "Episode $number", null, null, airDate, null, 45, 7.0, watched)

    @Before
    fun seed() = runBlocking {
        // Night Harbour has episode 1 watched, episode 2 aired earlier and unwatched, and episode
        // 3 dated today. Quiet Fields has only today's pilot. The upcoming cache is rebuilt from
        // these rows afterwards.
        val today = DateUtils.getTodayString()
        repo.showDao.insertShow(show(501, "Night Harbour"))
        repo.showDao.insertShow(show(502, "Quiet Fields"))
        repo.episodeDao.insertEpisodes(
            listOf(
                episode(5011, 501, 1, "2020-01-01", watched = true),
                episode(5012, 501, 2, "2020-01-08"),
                episode(5013, 501, 3, today),
                episode(5021, 502, 1, today)
            )
        )
        repo.updateUpcomingEpisodesCache()
    }

    /**
     * Binds [id] to [receiver] as a launcher does, then delivers the system's APPWIDGET_UPDATE to
     * that receiver alone (Robolectric would hand a sent one to all three widget receivers).
     */
    private fun place(receiver: GlanceAppWidgetReceiver, id: Int): Int {
        val provider = ComponentName(context, receiver.javaClass)
        // The receiver is registered as an installed provider with a minimum size, so the id can
        // be bound to it.
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider; minWidth = 250; minHeight = 180 })
        widgets.bindAppWidgetId(id, provider)
        // Views are recreated on every update, so getViewFor reflects the latest drawing.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        // onReceive is handed a pending result, built with result code 0 and no data or extras,
        // because the receiver finishes its work asynchronously through it.
        val result = ReflectionHelpers.callStaticMethod<BroadcastReceiver.PendingResult>(
            ShadowBroadcastPendingResult::class.java, "create",
            from(Int::class.javaPrimitiveType, 0), from(String::class.java, null),
            from(Bundle::class.java, null), from(Boolean::class.javaPrimitiveType, false)
        )
        ReflectionHelpers.callInstanceMethod<Unit>(receiver, "setPendingResult", from(BroadcastReceiver.PendingResult::class.java, result))
        receiver.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /** The widget's list rows as the host lays them out (Glance draws every widget here as one lazy list). */
    private fun rows(id: Int): List<View> {
        // A widget not drawn yet yields no rows, and awaitRows simply keeps waiting.
        val root = widgets.getViewFor(id) ?: return emptyList()
        // Measuring and laying out at 2000 by 2000 pixels lets the list create its child rows.
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        root.measure(spec, spec)
        root.layout(0, 0, 2000, 2000)
        fun lists(view: View): List<AdapterView<*>> = when (view) {
            is AdapterView<*> -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Each child of every AdapterView found, in order, is one row.
        return lists(root).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    }

    /**
     * Collects the text of every TextView depth-first in child order, so each row becomes a list
     * of its texts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper (where Glance composes and draws) until [condition] holds. */
    private fun await(what: () -> String, condition: () -> Boolean) {
        // The 20-second deadline uses wall time, and the message lambda is evaluated only when the
        // check fails.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end, what)
            // Advances the looper clock by 100 ms so Glance's queued composition and drawing run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun awaitRows(id: Int, until: (List<List<String>>) -> Boolean): List<List<String>> {
        // The failure message shows the rows last seen.
        await({ "widget $id shows ${rows(id).map(::texts)}" }) { until(rows(id).map(::texts)) }
        return rows(id).map(::texts)
    }

    /**
     * Taps the view showing [text] in the row that shows [rowText] as the host does, and returns the
     * activity intent that the tap starts; Glance's trampoline (for callbacks) is run as the system would.
     */
    private fun tap(id: Int, rowText: String, text: String): Intent {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) } else null
        // first throws if no row shows rowText, and the search then looks for the exact text
        // inside that row.
        var view: View? = find(rows(id).first { rowText in texts(it) })
        // The click listener can sit on a container above the text, so the walk goes up through
        // parents until it finds one.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        // nextStartedActivity takes the intent the click started, which the test returns or hands
        // to the trampoline.
        val started = shadowOf(context as TvTimeApplication).nextStartedActivity
        // An intent aimed at a Glance class means the tap went through the trampoline. Creating
        // that activity lets it run the action callback.
        if (started.component!!.className.startsWith("androidx.glance")) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).create()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return started
    }

    /** Ends the session Glance keeps open for 45 s after drawing a widget, as that time passing would. */
    private fun endSession(id: Int) {
        // Cancels the unique work named for this widget id and blocks until the cancel completes.
        androidx.work.WorkManager.getInstance(context).cancelUniqueWork("appWidget-$id").result.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads whether the given episode of Night Harbour (501) is marked watched.
     */
    private fun watched(episodeId: Int) = runBlocking { repo.episodeDao.getEpisodesForShowSync(501).first { it.id == episodeId }.isWatched }

    @Test
    fun upcomingWidgetShowsLibraryRowsItsCheckMarksWatchedAndARowOpensTheShow() {
        val id = place(UpcomingWidgetReceiver(), 21)
        val rows = awaitRows(id) { r -> r.any { "Quiet Fields" in it } }
        // The Night Harbour row begins with its title and S01E02, its first unwatched episode.
        assertEquals(listOf("Night Harbour", "S01E02"), rows.first { "Night Harbour" in it }.take(2))

        // Tapping the title opens MainActivity with showId 501.
        val opened = tap(id, "Night Harbour", "Night Harbour")
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals(501, opened.getIntExtra("showId", -1))

        // The check mark in the row must mark S01E02 (5012) watched.
        tap(id, "Night Harbour", "✔")
        await({ "S01E02 not marked from the upcoming widget" }) { watched(5012) }
    }

    @Test
    fun continueWatchingMarkWatchedMarksTheEpisodeAndACardOpensTheShow() {
        val id = place(ContinueWatchingWidgetReceiver(), 22)
        val rows = awaitRows(id) { r -> r.any { "Night Harbour" in it } }
        // Each card shows the title, the episode code and the Mark Watched action.
        assertEquals(listOf("Night Harbour", "S01E02", "✓ Mark Watched"), rows.first { "Night Harbour" in it })

        assertEquals(501, tap(id, "Night Harbour", "S01E02").getIntExtra("showId", -1))
        tap(id, "Night Harbour", "✓ Mark Watched")
        await({ "S01E02 not marked from the continue-watching widget" }) { watched(5012) }
        // Only the episode shown is marked, so today's S01E03 stays unwatched.
        assertFalse(watched(5013))
    }

    @Test
    fun tonightWidgetShowsTodaysEpisodesOfLibraryShows() {
        val id = place(TonightWidgetReceiver(), 23)
        val rows = awaitRows(id) { r -> r.any { "Quiet Fields" in it } }
        // Night Harbour must not appear even though it has an episode dated today.
        assertFalse(rows.any { "Night Harbour" in it })
    }

    @Test
    fun aDataChangeAndTheBootBroadcastRedrawTheWidgets() {
        val id = place(UpcomingWidgetReceiver(), 24)
        awaitRows(id) { r -> r.any { "S01E02" in it } }
        // Ends the session so the next redraw comes from a fresh update.
        endSession(id)
        // Marking through the repository refreshes the widgets itself.
        runBlocking { repo.markEpisodeWatched(5012, true) }
        // it[1] is the row's second text, which moves on to S01E03 once S01E02 is watched.
        awaitRows(id) { r -> r.any { "Night Harbour" in it && it[1].startsWith("S01E03") } }

        runBlocking {
            // These writes go straight to the DAO and the cache, so the redraw checked at the end
            // is the one the boot broadcast triggers.
            repo.episodeDao.setEpisodeWatched(5013, true, 0L)
            repo.updateUpcomingEpisodesCache()
        }
        endSession(id)
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // With both Night Harbour episodes watched its row is gone, and the list must still be
        // non-empty so a drawn widget is being read.
        awaitRows(id) { r -> r.isNotEmpty() && r.none { "Night Harbour" in it } }
    }
}
