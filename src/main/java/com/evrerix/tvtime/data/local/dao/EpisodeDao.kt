/*
 * Declares the Room queries for a show's episode rows. Reads sort by season and then by episode,
 * either as a Flow that emits again when the episodes table changes or as a one-shot suspend call.
 * The bulk UPDATE statements set isWatched and watchedAt for one episode, a season, a whole show,
 * or every episode up to a given one. Each UPDATE and DELETE returns the number of rows it
 * changed, so 0 means no row matched.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EpisodeDao {
    @Query("SELECT * FROM episodes WHERE showId = :showId ORDER BY seasonNumber, episodeNumber")
    fun getEpisodesForShow(showId: Int): Flow<List<EpisodeEntity>>

    @Query("SELECT * FROM episodes WHERE showId = :showId ORDER BY seasonNumber, episodeNumber")
    suspend fun getEpisodesForShowSync(showId: Int): List<EpisodeEntity>

    @Query("SELECT * FROM episodes WHERE showId = :showId AND seasonNumber = :seasonNumber ORDER BY episodeNumber")
    fun getEpisodesForSeason(showId: Int, seasonNumber: Int): Flow<List<EpisodeEntity>>

    @Query("SELECT * FROM episodes WHERE showId = :showId AND seasonNumber = :seasonNumber AND episodeNumber = :episodeNumber LIMIT 1")
    suspend fun getEpisode(
        showId: Int, 
        seasonNumber: Int, 
        episodeNumber: Int
    ): EpisodeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEpisode(episode: EpisodeEntity)

    /**
     * REPLACE deletes any row that clashes on a key and then inserts the new one. The incoming
     * isWatched and watchedAt therefore overwrite the stored values for that episode.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEpisodes(episodes: List<EpisodeEntity>)

    @Query("UPDATE episodes SET isWatched = :isWatched, watchedAt = :watchedAt WHERE id = :episodeId")
    suspend fun setEpisodeWatched(episodeId: Int, isWatched: Boolean, watchedAt: Long?): Int

    /**
     * A row changes only when its airDate compares as text at or before todayStr, so todayStr must
     * use the same format as the stored dates. A NULL airDate never matches and that episode stays
     * as it was.
     */
    @Query("UPDATE episodes SET isWatched = 1, watchedAt = :watchedAt WHERE showId = :showId AND seasonNumber = :seasonNumber AND airDate <= :todayStr")
    suspend fun setSeasonAiredWatched(showId: Int, seasonNumber: Int, todayStr: String, watchedAt: Long): Int

    @Query("UPDATE episodes SET isWatched = 0, watchedAt = NULL WHERE showId = :showId AND seasonNumber = :seasonNumber")
    suspend fun setSeasonUnwatched(showId: Int, seasonNumber: Int): Int

    @Query("UPDATE episodes SET isWatched = 1, watchedAt = :watchedAt WHERE showId = :showId AND airDate <= :todayStr")
    suspend fun setShowAiredWatched(showId: Int, todayStr: String, watchedAt: Long): Int

    @Query("UPDATE episodes SET isWatched = 0, watchedAt = NULL WHERE showId = :showId")
    suspend fun setShowUnwatched(showId: Int): Int

    /**
     * Marks everything up to and including the given episode. For season 2, episode 3, it covers
     * all of season 1 and episodes 1 to 3 of season 2, still limited to episodes that have aired.
     */
    @Query("UPDATE episodes SET isWatched = 1, watchedAt = :watchedAt WHERE showId = :showId AND ((seasonNumber < :seasonNumber) OR (seasonNumber = :seasonNumber AND episodeNumber <= :episodeNumber)) AND airDate <= :todayStr")
    suspend fun setPreviousEpisodesAiredWatched(showId: Int, seasonNumber: Int, episodeNumber: Int, todayStr: String, watchedAt: Long): Int

    /**
     * airDate is not checked here, so the first unwatched row may be an episode that has not aired
     * yet. Returns null when every episode is watched or the show has no episodes.
     */
    @Query("SELECT * FROM episodes WHERE showId = :showId AND isWatched = 0 ORDER BY seasonNumber ASC, episodeNumber ASC LIMIT 1")
    suspend fun getNextUnwatchedEpisodeForShow(showId: Int): EpisodeEntity?

    @Update
    suspend fun updateEpisode(episode: EpisodeEntity)

    @Query("DELETE FROM episodes WHERE showId = :showId")
    suspend fun deleteEpisodesForShow(showId: Int): Int
}
