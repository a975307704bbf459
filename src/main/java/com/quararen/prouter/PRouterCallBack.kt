package com.quararen.prouter

/** The outcome of a navigation through PRouter. */
interface PRouterCallBack {
    enum class TYPE {
        /** No route declares the path. */
        LOST,

        /** An interceptor stopped the navigation. */
        INTERRUPT
    }

    fun onError(type: TYPE?, message: String?) {}

    fun onSuccess() {}
}
