package com.galmeto.live.room.viewModel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.ShellList
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.common.CommonResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The daily tasks of HeadCoinPearlFragment, from the server; the page loads them and hands them to updateTaskList. */
class DailyTasksNewViewModel(application: Application) : BaseViewModel(application) {

    /** The last task list loaded; a failed load leaves it as it was and shows the error. */
    val taskListData: MutableLiveData<ShellList> by lazy { MutableLiveData<ShellList>() }

    @SuppressLint("CheckResult")
    fun loadTaskList() {
        getRepo(DailyTaskReposity::class.java).getTaskList(UserInfoManager.getUserId().toString())
            .subscribe({ taskListData.value = it }, { getShowToastLiveData().value = it.message })
    }
}

interface DailyTaskService {
    @AutoApi
    @POST("/task/list")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    fun getTaskList(@Field("uid") uid: String): Observable<CommonResult<ShellList>>
}

open class DailyTaskReposity : BaseReposity<DailyTaskService>() {
    fun getTaskList(uid: String): Observable<ShellList> =
        SimpleDataSource { filterHttpCode(apiService.getTaskList(uid)) }.asObservable()
}
