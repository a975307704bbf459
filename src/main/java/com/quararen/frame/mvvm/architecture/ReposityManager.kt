package com.quararen.frame.mvvm.architecture

/**
 * The registry of repositories: one instance of each repository class.
 */
class ReposityManager private constructor() {

    private val reposities = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getReposity(cls: Class<T>): T =
        reposities.getOrPut(cls) { cls.newInstance() as Any } as T

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun getInstance(): ReposityManager = instance
    }
}
