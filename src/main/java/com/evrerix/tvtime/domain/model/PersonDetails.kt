package com.evrerix.tvtime.domain.model

/**
 * A cast member's profile; birthday, place of birth and profilePath may be null.
 */
data class PersonDetails(
    val id: Int,
    val name: String,
    val biography: String,
    val birthday: String?,
    val placeOfBirth: String?,
    val profilePath: String?,
    val knownForDepartment: String,
    val knownFor: List<MediaItem>
)
