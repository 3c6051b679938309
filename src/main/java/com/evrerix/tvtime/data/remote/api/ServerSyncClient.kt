package com.evrerix.tvtime.data.remote.api

import com.evrerix.tvtime.data.remote.dto.ServerSyncResponseDto
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The backup server keeps one gzip backup per device name.
 */
interface ServerSyncService {
    @POST("backups/{deviceName}")
    suspend fun uploadGzipBackup(
        @Path("deviceName") deviceName: String,
        @Body backup: RequestBody
    ): Response<ServerSyncResponseDto>

    @GET("backups/{deviceName}")
    suspend fun fetchBackup(@Path("deviceName") deviceName: String): Response<ResponseBody>
}

/**
 * No public backup server is named anywhere, so the default below is only a placeholder; the
 * system property tvtime.backup.url points the client at a real one (the stand-in in stubs/ sets
 * it for runs and tests on this machine).
 */
object ServerSyncClient {
    private val BASE_URL = System.getProperty("tvtime.backup.url") ?: "https://backup.example/"

    val service: ServerSyncService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServerSyncService::class.java)
    }
}
