package com.galmeto.base

import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.functions.Consumer

/** Error consumer of a request: the error's message goes to the screen as a toast. */
class ToastConsumer(private val vm: BaseViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val msg = t.message
        if (!msg.isNullOrEmpty()) vm.getShowToastLiveData().postValue(msg)
    }
}
