/*
 * Gives four image buttons that each open the project page with a type from 1 to 4, allowing one
 * type per day. The last open date and the chosen type are stored in the "makeFriend" preferences.
 * openProject checks those values before it routes. On refresh, a first-visit tip dialog shows
 * until a three-second timer closes it and marks it as seen.
 */
package com.galmeto.makefriend

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class MakeFriendFragment : BaseFragment<MakeFriendViewModel>() {
    private val tipTimers = CompositeDisposable()

    override fun requestLayoutId(): Int = R.layout.fragment_make_friend

    override fun initData(argments: Bundle?) {


    }

    override fun initView(rootView: View?) {

    }

    override fun observeLiveData() {
    }

    /**
     * Each button passes the type that MakeFriendProjectActivity maps to its background image and
     * wall color.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(R.id.ivLeisure).setOnClickListener {
            openProject(1)
        }

        view!!.findViewById<ImageView>(R.id.ivStimulate).setOnClickListener {

            openProject(2)
        }

        view!!.findViewById<ImageView>(R.id.ivRomantic).setOnClickListener {

            openProject(3)
        }


        view!!.findViewById<ImageView>(R.id.ivTerrorable).setOnClickListener {
            openProject(4)
        }



    }

    // Only one project may be opened per day, unless it is the one already chosen.
    private fun openProject(type: Int) {
        // isNewDay runs first and stores today's date, so only the first open of a day skips
        // canSelect. Example: after opening 2, tapping 3 on the same day fails both checks. The
        // next day it passes, and 3 replaces 2.
        if (isNewDay() || canSelect(type)) {
            SpUtil.getInstance("makeFriend").putInt("selectOne", type)
            PRouter.navigate(context, ARouter.getInstance().build("/makefriend/project")
                    .withInt("projectType", type))
        } else ToastUtil.show(context, "每天只能开启一个页面")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes pending tip timers so none fires after the view is gone.
        tipTimers.clear()
    }

    /** The tab was selected (MainActivity): the page has nothing to reload, it shows the first-visit tip. */
    override fun refresh() {
        showTip()
    }

    @SuppressLint("CheckResult")
    fun showTip() {
        val isShow = SpUtil.getInstance("isShowMakeFriendTip").getBoolean("isShow", false)
        val makeFriendTipDialog = MakeFriendTipDialog()
        // A new dialog is built on each call, so isAdded is false here and only the saved flag
        // decides.
        if (!makeFriendTipDialog.isAdded && !isShow) {
            makeFriendTipDialog.show(childFragmentManager)
        }
        tipTimers.add(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The flag is set only when the timer closes the dialog, so if the user
                    // cancels it first, it shows again on the next refresh.
                    if (makeFriendTipDialog.isAdded) {
                        makeFriendTipDialog.dismissAllowingStateLoss()
                        SpUtil.getInstance("isShowMakeFriendTip").putBoolean("isShow", true)
                    }
                })

    }

    private fun isNewDay(): Boolean {
        val oldTimeString = SpUtil.getInstance("makeFriend").getString("openTime", "2019-11-28")
        val timeString = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Today's date is written on every call, so a second call on the same day returns false.
        SpUtil.getInstance("makeFriend").putString("openTime", timeString)
        return oldTimeString != timeString
    }

    private fun canSelect(type: Int): Boolean {
        val selectType = SpUtil.getInstance("makeFriend").getInt("selectOne", -1)
        // -1 means no type has been stored yet, which allows any type.
        return selectType == type || selectType == -1
    }
}
