package com.evrerix.tvtime.util

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppUpdater {
    // The system property points the check at another server (the stand-in in stubs/ on this machine).
    private val UPDATE_SERVER_URL = System.getProperty("tvtime.update.url") ?: "https://updates.example/TvTime/"

    val service: UpdateApiService by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(UPDATE_SERVER_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        retrofit.create(UpdateApiService::class.java)
    }

    /**
     * Checks for updates by fetching version.json from the remote server.
     * Returns the UpdateInfoDto if a different version is available, otherwise returns null.
     */
    suspend fun checkForUpdates(currentVersionName: String): UpdateInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                val response = service.getUpdateInfo()
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body.versionName.trim() == currentVersionName.trim()) {
                        null
                    } else {
                        body
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e("AppUpdater", "Failed to check for updates at ${UPDATE_SERVER_URL}version.json: ${e.message}")
                // Fallback to safe null if network connection fails or file is missing
                null
            }
        }
    }

    /**
     * Downloads the update APK using Android DownloadManager.
     */
    fun downloadAndInstallUpdate(context: Context, apkUrl: String) {
        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            val uri = Uri.parse(apkUrl)
            val request = DownloadManager.Request(uri)
                .setTitle("TvTime Update")
                .setDescription("Downloading latest TvTime APK...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TvTime.apk")
            
            downloadManager?.enqueue(request)
        } catch (e: Exception) {
            // Fallback just open browser
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
