/*
 * Loads the loop wall and chat-up lists through MakeFriendReposity using the app id. Each result
 * is exposed as LiveData for the activity to observe.
 */
package com.galmeto.makefriend

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.ChatUpBean
import com.galmeto.base.bean.LoopViewBean
import com.galmeto.base.service.makefriend.MakeFriendReposity

class MakeFriendViewModel(application : Application) : BaseViewModel(application)
{
    /**
     * Created on first access. loopLiveData returns this same mutable instance, so observers see
     * every later result.
     */
    private val loopData by lazy { MutableLiveData<List<LoopViewBean>>() }
    private val chatUpData by lazy { MutableLiveData<List<ChatUpBean>>() }

    @SuppressLint("CheckResult")
    fun loadLoopData()
    {
        getRepo(MakeFriendReposity::class.java).getLoopData(BaseApplication.appId.toString())
                .subscribe({ loopData.value = it }, {})
    }

    @SuppressLint("CheckResult")
    fun loadChatUpData(page : String)
    {
        // Requests pages of size "10". A failure sets the list to null, so observers must handle
        // null.
        getRepo(MakeFriendReposity::class.java).getChatUpData(BaseApplication.appId.toString(), page, "10")
                .subscribe({ chatUpData.value = it }, { chatUpData.value = null })
    }

    fun loopLiveData() = loopData
    fun chatUpLiveData() = chatUpData
}
