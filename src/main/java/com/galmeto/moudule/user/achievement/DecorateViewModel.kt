package com.galmeto.moudule.user.achievement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.basebean.bean.DressUpBean

/** The decoration chosen on one of DecorateAvatarActivity's tab pages, previewed by the activity. */
class DecorateViewModel : ViewModel() {

    private val selected = MutableLiveData<DressUpBean>()

    val dressUp: LiveData<DressUpBean> get() = selected

    fun selectDecorate(bean: DressUpBean) {
        selected.value = bean
    }
}
