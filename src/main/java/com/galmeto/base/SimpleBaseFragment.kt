/*
 * Gives plain pages without a view model the same inflate-then-hooks sequence as BaseFragment. It
 * makes initData, initView and setViewData abstract, so each page must supply them, while
 * observeLiveData stays optional.
 */
package com.galmeto.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A page without view model: its view comes from requestLayoutId(); then initData(arguments),
 * initView(view), setViewData and observeLiveData run in that order.
 */
abstract class SimpleBaseFragment : Fragment() {

    /**
     * The child fragment manager, for pages nested inside this one rather than in the activity.
     */
    val supportFM: FragmentManager
        get() = childFragmentManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requestLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(arguments)
        initView(view)
        setViewData(savedInstanceState)
        observeLiveData()
    }

    abstract fun requestLayoutId(): Int

    abstract fun initData(argments: Bundle?)

    abstract fun initView(rootView: View?)

    abstract fun setViewData(savedInstanceState: Bundle?)

    open fun observeLiveData() {}
}
