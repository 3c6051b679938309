/*
 * Backs the settings screen with one SettingsUiState flow, which each state change replaces with a
 * modified copy of the current value. The Plex fields are read from PlexRepository once, when the
 * state is built. The settings entity comes later from SettingsRepository's flow, and the update
 * methods build on whichever entity was last emitted. Most actions run in viewModelScope, set
 * isLoading around a repository call and leave a message that the UI later clears through
 * clearMessage. Plex linking polls until a PIN is authorised, and Plex sync uses a run counter so
 * that only the newest run clears its status text.
 */
package com.evrerix.tvtime.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.MediaRepository
import com.evrerix.tvtime.data.repository.PlexRepository
import com.evrerix.tvtime.data.repository.SettingsRepository
import com.evrerix.tvtime.util.AppUpdater
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The defaults let the class be built with no arguments: the settings and media repositories come
 * from the application instance, while PlexRepository is created anew for each ViewModel.
 */
class SettingsViewModel(
    private val settingsRepository: SettingsRepository = TvTimeApplication.instance.settingsRepository,
    private val mediaRepository: MediaRepository = TvTimeApplication.instance.mediaRepository,
    private val plexRepository: PlexRepository = PlexRepository(TvTimeApplication.instance)
) : ViewModel() {

    /**
     * These Plex values are not observed: they are refreshed only when a PIN is authorised or a
     * Plex sync ends.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            isPlexLinked = plexRepository.isPlexAccountLinked(),
            plexLastSyncTimestampText = plexRepository.getLastPlexSyncedTimestampFormatted(),
            plexSyncedFolderSummary = plexRepository.getPlexSyncedFolderSummary(),
            plexSyncedFolders = plexRepository.getPlexSyncedFolderList()
        )
    )
    /**
     * Read-only view of the state; all writes go through _uiState inside this class.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        observeSettings()
    }

    private fun observeSettings() {
        viewModelScope.launch {
            // Null emissions are skipped, so the state keeps the last non-null entity or
            // SettingsUiState's default; collectLatest drops work on an older entity when a newer
            // one arrives.
            settingsRepository.getSettingsFlow().collectLatest { entity ->
                if (entity != null) {
                    _uiState.value = _uiState.value.copy(settings = entity)
                }
            }
        }
    }

    fun generatePlexPin() {
        viewModelScope.launch {
            // Placeholder shown while the PIN request is in flight; it is replaced by the code or
            // by "ERROR".
            _uiState.value = _uiState.value.copy(pinCodeText = "FETCHING...")
            val pinResponse = plexRepository.request4DigitPin()
            if (pinResponse != null) {
                _uiState.value = _uiState.value.copy(pinCodeText = pinResponse.code)
                // Poll for authentication readiness every 2 seconds
                launch {
                    // With 60 attempts and a 2000 ms delay, polling stops after about two minutes;
                    // on timeout the state is left unchanged and the PIN text stays on screen.
                    var attempts = 0
                    while (attempts < 60) {
                        delay(2000)
                        // The id from the PIN response is the value checked; a non-null token
                        // means the account was linked.
                        val authToken = plexRepository.checkPinAuth(pinResponse.id)
                        if (authToken != null) {
                            _uiState.value = _uiState.value.copy(
                                isPlexLinked = true,
                                message = "Plex Account Linked Successfully!",
                                plexLastSyncTimestampText = plexRepository.getLastPlexSyncedTimestampFormatted(),
                                plexSyncedFolderSummary = plexRepository.getPlexSyncedFolderSummary(),
                                plexSyncedFolders = plexRepository.getPlexSyncedFolderList()
                            )
                            // Leaves only the inner polling coroutine; the outer one has already
                            // finished its work.
                            return@launch
                        }
                        attempts++
                    }
                }
            } else {
                _uiState.value = _uiState.value.copy(
                    pinCodeText = "ERROR",
                    message = "Could not register PIN on Plex.tv servers. Check internet connection."
                )
            }
        }
    }

    /** Counts Plex syncs, so that only the latest one clears the status it shows. */
    private var plexSyncRuns = 0

    fun syncPlexNow() {
        viewModelScope.launch {
            // The launch body starts on the main dispatcher, so the increment and the later
            // comparison are not interleaved. Example: sync A takes run 1, and sync B starts and
            // takes run 2; when A's delay ends, 1 != 2, so A leaves B's status in place.
            val run = ++plexSyncRuns
            _uiState.value = _uiState.value.copy(isLoading = true, plexSyncStatus = "Starting Plex Sync...")
            // The callback streams progress text into plexSyncStatus while the repository works;
            // the boolean result picks the final message.
            val success = plexRepository.syncPlexServerInventory { status ->
                _uiState.value = _uiState.value.copy(plexSyncStatus = status)
            }
            // The Plex fields are re-read whether or not the sync succeeded.
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                plexLastSyncTimestampText = plexRepository.getLastPlexSyncedTimestampFormatted(),
                plexSyncedFolderSummary = plexRepository.getPlexSyncedFolderSummary(),
                plexSyncedFolders = plexRepository.getPlexSyncedFolderList(),
                message = if (success) "✓ Plex Inventory Synced Successfully!" else "Could not sync Plex server. Ensure Plex account is linked."
            )
            // Keep the last sync status visible briefly before clearing it
            delay(4000)
            // Clears the status 4 s after the sync ends, unless another sync has started since;
            // that sync clears its own status.
            if (run == plexSyncRuns) _uiState.value = _uiState.value.copy(plexSyncStatus = null)
        }
    }

    fun updateTheme(themeMode: String) {
        viewModelScope.launch {
            // Writes only to the repository; the new theme reaches uiState when the settings flow
            // emits again, and no message is set.
            val current = _uiState.value.settings.copy(themeMode = themeMode)
            settingsRepository.updateSettings(current)
        }
    }

    fun updateWidgetOpacity(opacity: String) {
        viewModelScope.launch {
            val current = _uiState.value.settings.copy(widgetOpacity = opacity)
            // The message below is set only after this suspending write returns.
            settingsRepository.updateSettings(current)
            _uiState.value = _uiState.value.copy(message = "Widget opacity updated.")
        }
    }

    fun updateNotificationLeadTime(minutes: Int) {
        viewModelScope.launch {
            val current = _uiState.value.settings.copy(notificationLeadTimeMinutes = minutes)
            settingsRepository.updateSettings(current)
            _uiState.value = _uiState.value.copy(message = "Notification timing updated.")
        }
    }

    fun updateApiKey(apiKey: String) {
        viewModelScope.launch {
            val current = _uiState.value.settings.copy(tmdbApiKeyOverride = apiKey)
            settingsRepository.updateSettings(current)
            _uiState.value = _uiState.value.copy(message = "API key updated successfully.")
        }
    }

    fun exportBackup() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val json = settingsRepository.exportDataJson()
            // exportJson stays in the state until clearMessage resets it, so the UI can act on it
            // once.
            _uiState.value = _uiState.value.copy(exportJson = json, isLoading = false, message = "Backup JSON generated.")
        }
    }

    fun importBackup(jsonString: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // The returned boolean selects the message; isLoading is reset on both outcomes.
            val success = settingsRepository.importDataJson(jsonString)
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                message = if (success) "Backup imported successfully!" else "Failed to import backup. Invalid JSON."
            )
        }
    }

    fun uploadToServer() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // Same pattern as importBackup: the repository's boolean picks between the success and
            // failure messages.
            val success = settingsRepository.syncToServer()
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                message = if (success) "Library backed up to server successfully!" else "Server backup failed. Make sure server is reachable."
            )
        }
    }

    fun downloadFromServer() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val success = settingsRepository.fetchFromServer()
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                message = if (success) "Library restored from server successfully!" else "Failed to download backup from server."
            )
        }
    }

    fun syncNow() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // No result is checked here, so the completion message is shown once the call returns.
            mediaRepository.syncAllMetadata()
            _uiState.value = _uiState.value.copy(isLoading = false, message = "Metadata sync completed.")
        }
    }

    fun purgeUnreleasedCache() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            mediaRepository.purgeUnreleasedShowsFromCache()
            _uiState.value = _uiState.value.copy(isLoading = false, message = "✓ Unreleased show cache purged & library refreshed!")
        }
    }

    fun checkForAppUpdates() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // The version string passed in is the same literal shown in the up-to-date message; a
            // null result means no newer version was reported.
            val update = AppUpdater.checkForUpdates("2.6.7")
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                availableUpdate = update,
                message = if (update != null) "✓ New Version ${update.versionName} Available!" else "✓ TvTime v2.6.7 is up to date!"
            )
        }
    }

    fun downloadAndInstallUpdate(context: Context) {
        // Does nothing unless checkForAppUpdates has stored an update.
        val update = _uiState.value.availableUpdate ?: return
        // Runs on the caller's thread with no coroutine, and the message below is set right after
        // the call returns.
        AppUpdater.downloadAndInstallUpdate(context, update.apkUrl)
        _uiState.value = _uiState.value.copy(
            message = "Downloading TvTime.apk... Check your notifications/downloads to install."
        )
    }

    fun clearAllData() {
        viewModelScope.launch {
            // isLoading is not set here, and the Plex fields in the state are left as they were;
            // settings changes arrive only through the observed flow.
            settingsRepository.clearAllData()
            _uiState.value = _uiState.value.copy(message = "All data cleared.")
        }
    }

    /**
     * This resets both exportJson and message. The UI calls it once it has shown either
     * one, so the same message or export isn't handled twice.
     */
    fun clearMessage() {
        _uiState.value = _uiState.value.copy(exportJson = null, message = null)
    }
}
