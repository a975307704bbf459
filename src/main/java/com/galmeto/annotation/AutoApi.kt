package com.galmeto.annotation

/** Marks a Retrofit service method as one of the app's own server API calls. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApi
