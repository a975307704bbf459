package com.galmeto.moudule.user.achievement

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.DressUpCenterBean
import com.example.basebean.bean.MedalCenterBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.dress.DressReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.Observable

/** Dress-up data from the server: the centre, the categories of a kind, the items of one category. */
class MyAchievementViewModel(application: Application) : BaseViewModel(application) {

    private val dressUpCenter = MutableLiveData<DressUpCenterBean>()

    /** The categories of the screen's kind (avatar frames or entry effects). */
    val medalCenterLiveData = MutableLiveData<MedalCenterBean?>()

    private val decorateList = MutableLiveData<MedalCenterBean?>()

    fun dressUpCenterLiveData(): LiveData<DressUpCenterBean> = dressUpCenter

    fun decorateListLiveData(): LiveData<MedalCenterBean?> = decorateList

    fun loadDressUpCenter() = load(repo().dressCenter(UserInfoManager.getUserId())) { dressUpCenter.value = it }

    fun loadAvatarDecorate() = loadCategories("avatar")

    fun loadEnterDecorate() = loadCategories("enter")

    fun loadAvatarDecorates(cateId: String) = loadList("avatar", cateId)

    fun loadEnterAnimDecorates(cateId: String) = loadList("enter", cateId)

    private fun loadCategories(kind: String) =
        load(repo().categories(UserInfoManager.getUserId(), kind)) { medalCenterLiveData.value = it }

    /** Category ids repeat across kinds, so the kind goes with the id. */
    private fun loadList(kind: String, cateId: String) =
        load(repo().dressList(UserInfoManager.getUserId(), kind, cateId)) { decorateList.value = it }

    private fun repo() = getRepo(DressReposity::class.java)

    @SuppressLint("CheckResult")
    private fun <T> load(request: Observable<T>, onData: (T) -> Unit) {
        request.subscribe({ onData(it) }, { it.message?.asToast(getApplication()) })
    }
}
