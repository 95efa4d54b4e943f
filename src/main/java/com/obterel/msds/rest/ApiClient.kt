/*
 * REST client built outside the Dagger graph. On first use of sbAppInterface it builds a Retrofit
 * with the app base URL and a fresh default Gson converter, and creates the SBAppInterface
 * implementation once.
 */
package com.obterel.msds.rest

import android.os.Handler
import android.os.Looper
import com.obterel.msds.common.Const
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * by lazy uses the synchronized default: the client is built on first access and the same
     * instance is returned afterwards.
     */
    val sbAppInterface: SBAppInterface by lazy {
        Retrofit.Builder()
                .baseUrl(Const.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // the main thread, where Retrofit's Android platform hands replies to the callbacks
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(SBAppInterface::class.java)
    }
}
