package com.quararen.frame.mvvm.architecture

import com.future.network.NetworkManager
import java.lang.reflect.ParameterizedType

/**
 * Base of the repositories: [apiService] is the Retrofit service named by the type argument S,
 * built by NetworkManager against the current server address.
 */
open class BaseReposity<S> {

    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<S> by lazy {
        var type = javaClass.genericSuperclass
        var cls: Class<*> = javaClass
        while (!(type is ParameterizedType && type.rawType == BaseReposity::class.java)) {
            cls = cls.superclass
            type = cls.genericSuperclass
        }
        type.actualTypeArguments[0] as Class<S>
    }

    protected val apiService: S
        get() = NetworkManager.getInstance().create(serviceClass)
}
