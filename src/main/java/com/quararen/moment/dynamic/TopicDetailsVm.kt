package com.quararen.moment.dynamic

import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The topic screen's state: the sort its list is loaded in. */
class TopicDetailsVm(application: Application) : BaseViewModel(application) {

    var sort: String = topicSelectLike

    companion object {
        /** Most liked first. */
        const val topicSelectLike = "hot"

        /** Newest first. */
        const val topicSelectDefault = "new"
    }
}
