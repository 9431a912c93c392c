package com.lorvonix.whjkdatareceive.net

import retrofit2.Retrofit

class RetrofitSingleton private constructor() {
    val retrofit: Retrofit = Retrofit.Builder().baseUrl(UPDATE_SERVER_URL).build()

    companion object {
        /** The setting that points at the update server. */
        const val UPDATE_SERVER_URL = "http://127.0.0.1:8086/"

        val singleton: RetrofitSingleton by lazy { RetrofitSingleton() }
    }
}
