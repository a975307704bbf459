/*
 * Supplies a fresh, empty MutableLiveData carrying Unit events each time it is invoked.
 */
package com.galmeto.module.search

import androidx.lifecycle.MutableLiveData

internal object SearchYaMedalsLiveDataFactory : () -> MutableLiveData<Unit> {
    override fun invoke() = createYaMedalsLiveData()

    fun createYaMedalsLiveData(): MutableLiveData<Unit> {
        return MutableLiveData()
    }
}
