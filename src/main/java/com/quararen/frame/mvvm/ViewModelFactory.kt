package com.quararen.frame.mvvm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models through their (Application, Bundle?) constructor when they have one, else
 * through (Application); the bundle is the screen's extras or arguments.
 */
class ViewModelFactory(private val application: Application, private val bundle: Bundle?) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val withBundle = modelClass.constructors.firstOrNull {
            it.parameterTypes.size == 2 && it.parameterTypes[1] == Bundle::class.java
        }
        @Suppress("UNCHECKED_CAST")
        return if (withBundle != null) withBundle.newInstance(application, bundle) as T
        else modelClass.getConstructor(Application::class.java).newInstance(application)
    }
}
