/*
 * Draws edge to edge, asks for notification permission on Android 13 and later, then hands the
 * optional launch show id to the Compose navigation inside the app theme.
 */
package com.evrerix.tvtime

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat
import com.evrerix.tvtime.ui.navigation.MainAppNavigation
import com.evrerix.tvtime.ui.theme.TvTimeTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Notifications only need a runtime grant from API 33, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
            }
        }

        // Show id passed in the launch intent, if any, to open that show directly
        val deepLinkShowId = intent?.getIntExtra("showId", -1)?.takeIf { it > 0 }

        setContent {
            TvTimeTheme {
                // The id is null when the extra is missing or not positive, for example the
                // default -1 or 0.
                MainAppNavigation(initialShowId = deepLinkShowId)
            }
        }
    }
}
