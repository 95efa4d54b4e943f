package com.obterel.msds.rest

import com.obterel.msds.common.Const
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    val sbAppInterface: SBAppInterface by lazy {
        Retrofit.Builder()
                .baseUrl(Const.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SBAppInterface::class.java)
    }
}
