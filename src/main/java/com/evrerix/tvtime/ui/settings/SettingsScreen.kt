package com.evrerix.tvtime.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Settings: Plex link and sync at the top, then one section per [SettingCategory] in declaration
 * order, then the version. Messages from the view model appear as a snackbar; the export, import,
 * Plex PIN and update dialogs sit above the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onNavigateBack: () -> Unit,
    viewModel: SettingsViewModel = viewModel()
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    var showPinDialog by remember { mutableStateOf(false) }
    var showImportDialog by remember { mutableStateOf(false) }
    var showUpdateDialog by remember { mutableStateOf(false) }

    // While an export is open its dialog owns the message: clearMessage would also drop the JSON.
    LaunchedEffect(state.message) {
        val message = state.message
        if (message != null && state.exportJson == null) {
            snackbarHostState.showSnackbar(message)
            viewModel.clearMessage()
        }
    }
    LaunchedEffect(state.availableUpdate) { showUpdateDialog = state.availableUpdate != null }
    LaunchedEffect(state.isPlexLinked) { if (state.isPlexLinked) showPinDialog = false }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onNavigateBack, content = backIcon) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { viewModel.syncNow() }, content = syncTmdbDatabaseButtonText)
                    OutlinedButton(onClick = { viewModel.syncPlexNow() }, content = syncPlexInventoryButtonText)
                }
                if (state.isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                state.plexSyncStatus?.let { Text(it, color = Color(0xFF10B981), style = MaterialTheme.typography.bodySmall) }
            }
            item { PlexSection(state, viewModel, onLink = { showPinDialog = true; viewModel.generatePlexPin() }) }
            SettingCategory.entries.forEach { category ->
                item { CategoryHeader(category) }
                item {
                    when (category) {
                        SettingCategory.APPEARANCE -> ThemeOptions(state.settings.themeMode, viewModel::updateTheme)
                        SettingCategory.WIDGETS -> OpacitySlider(state.settings.widgetOpacity, viewModel::updateWidgetOpacity)
                        SettingCategory.NOTIFICATIONS -> LeadTimeOptions(state.settings.notificationLeadTimeMinutes, viewModel::updateNotificationLeadTime)
                        SettingCategory.CLOUD_SYNC -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = { viewModel.uploadToServer() }, content = backupToServerButtonText)
                            OutlinedButton(onClick = { viewModel.downloadFromServer() }, content = restoreFromServerButtonText)
                        }
                        SettingCategory.API_KEYS -> ApiKeyField(state.settings.tmdbApiKeyOverride, viewModel::updateApiKey)
                        SettingCategory.LOCAL_BACKUP -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = { viewModel.exportBackup() }, content = exportJsonButtonText)
                            OutlinedButton(onClick = { showImportDialog = true }, content = importJsonButtonText)
                        }
                        SettingCategory.MAINTENANCE -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            OutlinedButton(onClick = { viewModel.syncNow() }, modifier = Modifier.fillMaxWidth(), content = syncTmdbDatabaseNowButtonText)
                            OutlinedButton(onClick = { viewModel.purgeUnreleasedCache() }, modifier = Modifier.fillMaxWidth(), content = purgeUnreleasedCacheButtonText)
                            Button(
                                onClick = { viewModel.checkForAppUpdates() },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B5CF6)),
                                content = checkForUpdatesButtonText
                            )
                            OutlinedButton(onClick = { viewModel.clearAllData() }, modifier = Modifier.fillMaxWidth(), content = clearAllLocalDataButtonText)
                        }
                    }
                }
            }
            item(content = versionItem)
        }
    }

    if (showPinDialog) {
        AlertDialog(
            onDismissRequest = { showPinDialog = false },
            title = linkPlexAccountText,
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Open plex.tv/link and enter this code:")
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(state.pinCodeText ?: "", style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold))
                }
            },
            confirmButton = {
                Button(
                    onClick = { showPinDialog = false },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE5A00D)),
                    content = closeButtonText
                )
            }
        )
    }

    state.exportJson?.let { json ->
        AlertDialog(
            onDismissRequest = { viewModel.clearMessage() },
            title = backupDataJsonText,
            text = {
                SelectionContainer(modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
                    Text(json, style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.clearMessage() }, content = closeTextButtonText) }
        )
    }

    if (showImportDialog) {
        var importText by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showImportDialog = false },
            title = importBackupJsonText,
            text = {
                OutlinedTextField(
                    value = importText,
                    onValueChange = { importText = it },
                    placeholder = pasteJsonHereText,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp)
                )
            },
            confirmButton = {
                TextButton(onClick = { showImportDialog = false; viewModel.importBackup(importText) }, content = restoreButtonText)
            },
            dismissButton = { TextButton(onClick = { showImportDialog = false }, content = cancelTextButtonText) }
        )
    }

    val update = state.availableUpdate
    if (showUpdateDialog && update != null) {
        AlertDialog(
            onDismissRequest = { showUpdateDialog = false },
            title = { Text("TvTime v${update.versionName}", fontWeight = FontWeight.Bold) },
            text = { Text(update.changelog ?: "A new version is available.") },
            confirmButton = {
                Button(
                    onClick = { showUpdateDialog = false; viewModel.downloadAndInstallUpdate(context) },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                    content = downloadInstallUpdateButtonText
                )
            },
            dismissButton = { TextButton(onClick = { showUpdateDialog = false }, content = laterTextButtonText) }
        )
    }
}

@Composable
private fun CategoryHeader(category: SettingCategory) {
    Row(modifier = Modifier.padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(category.icon, contentDescription = null, tint = Color(0xFFFFD700))
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(category.title, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Text(category.subtitle, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Unlinked: the red card and the link button that opens the PIN dialog. Linked: last sync time,
 * the scanned folders with their item counts, and the sync button.
 */
@Composable
private fun PlexSection(state: SettingsUiState, viewModel: SettingsViewModel, onLink: () -> Unit) {
    if (!state.isPlexLinked) {
        Card(modifier = Modifier.fillMaxWidth(), content = plexNotLinkedCardContent)
        Button(
            onClick = onLink,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE5A00D)),
            content = linkPlexAccountLinkButtonText
        )
        return
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF10B981))
                Spacer(modifier = Modifier.width(8.dp))
                Text("PLEX SERVER LINKED", color = Color(0xFF10B981), style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            }
            Text("Last sync: ${state.plexLastSyncTimestampText}", style = MaterialTheme.typography.bodySmall)
            if (state.plexSyncedFolders.isEmpty()) {
                Text(state.plexSyncedFolderSummary, style = MaterialTheme.typography.bodySmall)
            }
            state.plexSyncedFolders.forEach { (title, count) ->
                Text("$title: $count items", style = MaterialTheme.typography.bodySmall)
            }
            OutlinedButton(onClick = { viewModel.syncPlexNow() }, modifier = Modifier.fillMaxWidth(), content = syncPlexInventoryNowButtonText)
        }
    }
}

@Composable
private fun ThemeOptions(themeMode: String, onSelect: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("DARK" to "Dark", "LIGHT" to "Light", "SYSTEM" to "System").forEach { (mode, label) ->
            FilterChip(selected = themeMode.equals(mode, ignoreCase = true), onClick = { onSelect(mode) }, label = { Text(label) })
        }
    }
}

/**
 * Moves freely while dragged and stores the whole percentage once released.
 */
@Composable
private fun OpacitySlider(widgetOpacity: String, onChange: (String) -> Unit) {
    var opacity by remember(widgetOpacity) { mutableFloatStateOf(widgetOpacity.toFloatOrNull() ?: 80f) }
    Column {
        Text("Widget background opacity: ${opacity.toInt()}%")
        Slider(
            value = opacity,
            onValueChange = { opacity = it },
            valueRange = 0f..100f,
            onValueChangeFinished = { onChange(opacity.toInt().toString()) }
        )
    }
}

@Composable
private fun LeadTimeOptions(minutes: Int, onSelect: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(0, 5, 15, 30, 60).forEach { option ->
            FilterChip(
                selected = minutes == option,
                onClick = { onSelect(option) },
                label = { Text(if (option == 0) "At air" else "$option min") }
            )
        }
    }
}

@Composable
private fun ApiKeyField(currentKey: String?, onSave: (String) -> Unit) {
    var apiKey by remember(currentKey) { mutableStateOf(currentKey ?: "") }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        OutlinedTextField(value = apiKey, onValueChange = { apiKey = it }, label = tmdbApiKeyLabel, singleLine = true, modifier = Modifier.fillMaxWidth())
        Button(onClick = { onSave(apiKey.trim()) }, content = saveApiKeyButtonText)
    }
}
