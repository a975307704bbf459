package com.quararen.renovace2.thread

/** On a Retrofit service method: the call's result is delivered on [observeThread] (NetworkManager reads it). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RenovaceThread(val observeThread: ThreadStrategy)
