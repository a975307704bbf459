/*
 * Supplies a fresh, empty MutableLiveData for a list of SearchModel each time it is invoked.
 */
package com.galmeto.module.search

import androidx.lifecycle.MutableLiveData

import com.galmeto.base.bean.SearchModel

internal object SearchRecommendedLiveDataFactory : () -> MutableLiveData<List<SearchModel>> {
    override fun invoke() = createRecommendedLiveData()

    fun createRecommendedLiveData(): MutableLiveData<List<SearchModel>> {
        return MutableLiveData()
    }
}
