package com.galmeto.base.ext

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.Observable

/** The view model's screen shows its loading dialog from subscription until the call ends. */
fun <T> Observable<T>.withShowLoading(vm: BaseViewModel): Observable<T> {
    val loading = vm.getShowLoadingLiveData()
    return doOnSubscribe { loading.set(true) }.doFinally { loading.set(false) }
}

private fun MutableLiveData<Boolean>.set(value: Boolean) {
    if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
}
