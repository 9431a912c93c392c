package com.lorvonix.whjkdatareceive.net

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming

/** The update server: its version text "x:N" (GBK), N being the newest versionCode, and that apk. */
interface DownloadApis {
    @GET("version.txt")
    suspend fun checkVersion(): ResponseBody

    @Streaming
    @GET("whjkdatareceive.apk")
    suspend fun downloadApk(): ResponseBody
}
