package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A result callback bound to its owner's life: call() delivers only while the owner is not
 * destroyed; once destroyed the block is dropped and later calls do nothing.
 */
class LifeCircleCall<T>(owner: LifecycleOwner, block: (T) -> Unit) : LifecycleEventObserver {

    private var block: ((T) -> Unit)? = block

    init {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) this.block = null
        else owner.lifecycle.addObserver(this)
    }

    fun call(value: T) {
        block?.invoke(value)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            block = null
        }
    }
}
