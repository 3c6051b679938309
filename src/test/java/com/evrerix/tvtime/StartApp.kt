package com.evrerix.tvtime

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test: does the host's part of a phone under Robolectric. The
 * stand-ins in stubs/ are already up (surefire's StandInRunListener); this launches MainActivity
 * (with the "showId" extra when -Dtvtime.showId is given), lets it load, prints the texts on the
 * screen and saves a picture of it to target/start-app.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        System.getProperty("tvtime.showId")?.let { intent.putExtra("showId", it.toInt()) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            repeat(20) { compose.waitForIdle(); Thread.sleep(250) }
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println("SCREEN: ${it.text}") }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start-app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("SCREEN: picture saved to target/start-app.png")
            }
        }
    }
}
