/*
 * Two disk caching choices, ALL and AUTOMATIC, which carry no behavior of their own.
 */
package com.quararen.imageloader.config

enum class DiskCacheStrategy {
    ALL, AUTOMATIC
}
