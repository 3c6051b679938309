package com.evrerix.tvtime.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * TMDB tv/{id}: the show with its genres, season summaries and appended credits.
 */
data class TmdbShowDetailsDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("overview") val overview: String?,
    @SerializedName("poster_path") val posterPath: String?,
    @SerializedName("backdrop_path") val backdropPath: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("first_air_date") val firstAirDate: String?,
    @SerializedName("last_air_date") val lastAirDate: String?,
    @SerializedName("number_of_episodes") val numberOfEpisodes: Int?,
    @SerializedName("vote_average") val voteAverage: Double?,
    @SerializedName("genres") val genres: List<TmdbGenreDto>?,
    @SerializedName("seasons") val seasons: List<TmdbSeasonDto>?,
    @SerializedName("credits") val credits: TmdbCreditsDto?
)
