/*
 * Shows one person: photo, department, birthday and birthplace, the biography, and the titles they
 * are known for as posters, each opening its show. The back icon is the shared lambda in
 * PersonDetailsScreenLambdas.
 */
package com.evrerix.tvtime.ui.person

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.evrerix.tvtime.ui.components.EmptyStateComponent
import com.evrerix.tvtime.ui.components.LoadingStateComponent
import com.evrerix.tvtime.ui.components.MediaPosterCard
import com.evrerix.tvtime.ui.components.SectionHeader

/**
 * By default the view model comes from a factory built with personId; a caller may pass its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonDetailsScreen(
    personId: Int,
    onNavigateBack: () -> Unit,
    onNavigateToShow: (Int) -> Unit,
    viewModel: PersonViewModel = viewModel(factory = PersonViewModelFactory(personId))
) {
    // collectAsState recomposes the screen on each new uiState the view model emits.
    val uiState by viewModel.uiState.collectAsState()
    // Held in a local val so that the else branch below can smart-cast it to non-null.
    val person = uiState.person

    // Until the person loads, the top bar title is an empty string.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(person?.name ?: "", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack, content = PersonDetailsScreenLambdas.backIcon)
                }
            )
        }
    ) { innerPadding ->
        when {
            // The loading check comes first, so a null person while loading shows the spinner. A
            // null person means "not found" only after isLoading is false.
            uiState.isLoading -> LoadingStateComponent(modifier = Modifier.padding(innerPadding))
            person == null -> EmptyStateComponent(
                title = "Person not found",
                message = "Failed to load details for this person.",
                modifier = Modifier.padding(innerPadding)
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(vertical = 16.dp)
            ) {
                // The whole profile is one lazy item, so the header, biography and known-for row
                // scroll together as a block inside the 16 dp vertical content padding.
                item {
                    Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // profilePath goes to Coil unchanged as the model. A width of 110 dp with
                        // a 2:3 ratio gives a 110 by 165 dp photo, cropped to fill and clipped to
                        // rounded corners.
                        AsyncImage(
                            model = person.profilePath,
                            contentDescription = person.name,
                            modifier = Modifier.width(110.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop
                        )
                        Column {
                            Text(person.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
                            Text(person.knownForDepartment, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            // The birthday and birthplace lines are left out when null, so no
                            // blank rows appear.
                            person.birthday?.let { Text("Born $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                            person.placeOfBirth?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                        }
                    }
                    // The biography is shown as given, with no fallback text when it is empty.
                    SectionHeader("Biography")
                    Text(
                        person.biography,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                    SectionHeader("Known For")
                    // A horizontal LazyRow inside a vertical LazyColumn item is allowed, since the
                    // two scroll on different axes.
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The key is item.id, so ids must be unique within knownFor, because
                        // Compose rejects duplicate keys. Each poster passes its id to
                        // onNavigateToShow.
                        items(person.knownFor, key = { it.id }) { item ->
                            MediaPosterCard(item = item, onClick = { onNavigateToShow(item.id) })
                        }
                    }
                }
            }
        }
    }
}
