/*
 * Loads one page of small-anchor rooms from the accost repository for the given app, cpi and num,
 * and posts each answer into one LiveData the screen observes.
 */
package com.talbevia.live.activity.main

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.service.accost.AccostReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The accost page's anchors, a page at a time; a failed page is posted as null. */
class AccostViewModel(application: Application) : BaseViewModel(application) {

    private val accostList = MutableLiveData<List<AccostModel>?>()

    /**
     * Exposed read-only, so only loadAccostList writes to it.
     */
    fun accostList(): LiveData<List<AccostModel>?> = accostList

    @SuppressLint("CheckResult")
    fun loadAccostList(app: String, cpi: String, num: String) {
        // Each call posts its own answer, so the last one to arrive wins.
        getRepo(AccostReposity::class.java).getSmallAnchorList(app, cpi, num)
            .subscribe({ accostList.value = it }, { accostList.value = null })
    }
}
