package com.pritenor.library.datacollection.datamodule.network

import com.pritenor.video.AppConfig

import okhttp3.Interceptor
import okhttp3.Response

// Runs the wrapped interceptor only while HTTP logging is enabled; otherwise just proceeds.
class CustomHttpLogInterceptor(private val interceptor:Interceptor):Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response {
       // The flag is read on every call, so changing it affects the next request.
       return if(AppConfig.isHttpLogEnabled()){
           interceptor.intercept(chain)
       }else{
           chain!!.proceed(chain!!.request())
       }
    }

}
