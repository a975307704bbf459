package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Base of the view models. The screens observe the toast and loading hooks (BaseActivity,
 * BaseFragment); repositories come from ReposityManager.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /** Subclasses that read the screen's extras take them through their own constructor. */
    constructor(application: Application, bundle: Bundle?) : this(application)

    private val showToastLiveData = MutableLiveData<String>()

    /** true shows the screen's loading dialog, false hides it. */
    private val showLoadingLiveData = MutableLiveData<Boolean>()

    fun getShowToastLiveData(): MutableLiveData<String> = showToastLiveData

    fun getShowLoadingLiveData(): MutableLiveData<Boolean> = showLoadingLiveData

    fun <T> getRepo(cls: Class<T>): T = ReposityManager.getInstance().getReposity(cls)
}
