package com.quararen.moment.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.moment.R

/**
 * The topic screen's sort choice (most liked or newest), shown over the list. Choosing the other
 * sort closes it and tells the listener; a tap beside the choices or leaving the screen closes it.
 */
class TopicSortPopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    private var listener: ((sort: String) -> Unit)? = null
    private var shownSort = ""
    private val sortLike: View
    private val sortNew: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_topic_sort_pop, this, true)
        sortLike = findViewById(R.id.tvSortLike)
        sortNew = findViewById(R.id.tvSortNew)
        visibility = View.GONE
        setOnClickListener { dismiss() }
        sortLike.setOnClickListener { select(TopicDetailsVm.topicSelectLike) }
        sortNew.setOnClickListener { select(TopicDetailsVm.topicSelectDefault) }
    }

    fun setOnSortSelectedListener(listener: (sort: String) -> Unit) {
        this.listener = listener
    }

    /** Opens with the given sort marked. */
    fun show(sort: String) {
        shownSort = sort
        sortLike.isSelected = sort == TopicDetailsVm.topicSelectLike
        sortNew.isSelected = sort == TopicDetailsVm.topicSelectDefault
        visibility = View.VISIBLE
    }

    private fun select(sort: String) {
        dismiss()
        if (sort != shownSort) listener?.invoke(sort)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun dismiss() {
        visibility = View.GONE
    }
}
