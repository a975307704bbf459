/*
 * Keeps one process-wide Retrofit for the address currently in EnvironmentConfig.HOST_URL and
 * caches one service proxy per interface. retrofit() and create() are synchronized on the same
 * instance, so the rebuild check, the cache clear and the cache lookup do not interleave across
 * threads. Each create() call re-reads the address first, so a changed address takes effect for
 * services created afterwards, while service objects obtained before the change keep the old
 * Retrofit.
 */
package com.future.network

import android.app.Application
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.galmeto.base.env.EnvironmentConfig
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * Builds Retrofit against EnvironmentConfig.HOST_URL (fastjson converter, RxJava 2 calls on the io
 * scheduler) and the service instances; rebuilt when the address changes.
 */
class NetworkManager private constructor() {

    private var baseUrl: String? = null
    private var retrofit: Retrofit? = null
    private val services = HashMap<Class<*>, Any>()

    fun init(application: Application) {
        retrofit()
    }

    @Synchronized
    private fun retrofit(): Retrofit {
        val url = EnvironmentConfig.HOST_URL
        // Rebuilds on first use or when the address differs from the one last built for; an
        // unchanged address reuses the existing instance.
        if (retrofit == null || url != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(url.trimEnd('/') + "/")
                .client(OkHttpClient())
                .addConverterFactory(Retrofit2ConverterFactory())
                .addCallAdapterFactory(ThreadCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
            baseUrl = url
            // Cached services were made by the old Retrofit and would still call the old address,
            // so they are dropped with it.
            services.clear()
        }
        return retrofit!!
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <S> create(cls: Class<S>): S {
        val r = retrofit()
        // One proxy per interface class; a second create() for the same class returns the cached
        // proxy until the next rebuild clears it.
        return services.getOrPut(cls) { r.create(cls) as Any } as S
    }

    /** Delivers Observables of methods marked `@RenovaceThread(observeThread = MAIN)` on the main thread. */
    private class ThreadCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            val thread = annotations.filterIsInstance<RenovaceThread>().firstOrNull() ?: return null
            // Steps aside by returning null unless the method returns an Observable and is
            // annotated to observe on MAIN, leaving the call to the RxJava factory registered
            // after it.
            if (getRawType(returnType) != Observable::class.java || thread.observeThread != ThreadStrategy.MAIN) return null
            @Suppress("UNCHECKED_CAST")
            val next = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Observable<*>>
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = next.responseType()
                override fun adapt(call: retrofit2.Call<Any>): Any =
                    next.adapt(call).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance(): NetworkManager = instance
    }
}
