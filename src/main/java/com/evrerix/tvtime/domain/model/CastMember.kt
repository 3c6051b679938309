/*
 * Immutable cast member value; character and profilePath may be null.
 */
package com.evrerix.tvtime.domain.model

data class CastMember(
    val id: Int,
    val name: String,
    val character: String?,
    val profilePath: String?
)
