/*
 * Shows a paged, pull-to-refresh list of users that can be opened or greeted. setViewData builds
 * the adapter and a SmartRefreshHelper whose page loader asks the view model for a page.
 * observeLiveData hands each loaded result, or a null failure, back to that helper. Tapping the
 * greet icon opens ChatDialog with this fragment as its callback and stores the row's uid, which
 * hasCharge later passes to ChatSucDialog.
 */
package com.talbevia.live.activity.main.homepage

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.AccostViewModel
import com.talbevia.live.activity.main.homepage.adapter.AccostAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.AccostModel
import com.galmeto.base.dialog.ChatDialog
import com.galmeto.base.dialog.ChatSucDialog
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_accost.*

class AccostFragment : BaseFragment<AccostViewModel>(), ChatDialog.ChatCallBack {

    // One dialog instance is reused for every row; its isAdded state is what stops a second show
    // while it is open.
    val chatDialog: ChatDialog = ChatDialog()
    // When a refresh is in progress, this runs before the new result reaches the helper.
    var pendingCallback: (() -> Unit)? = null
    // Set when a row's greet icon is tapped and read later by hasCharge, so it always holds the
    // uid of the last row that opened the dialog.
    var chatUid: String = ""

    lateinit var smartRefreshHelper: SmartRefreshHelper<AccostModel>
    lateinit var accostAdapter: AccostAdapter

    override fun observeLiveData() {
        viewModel.accostList().observe(this, Observer {
            it.let {
                // Checked before the helper is told the fetch finished, so the callback still sees
                // the refreshing state.
                if (smartRefreshHelper.isRefreshing) {
                    pendingCallback?.invoke()
                }
                // A null list marks a failed load and goes to the helper's error path; any other
                // list, even an empty one, is passed on as finished data.
                if (null == it) {
                    smartRefreshHelper.onFetchDataError()
                } else {
                    smartRefreshHelper.onFetchDataFinish(it, true)
                }
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        adjustStatusBarHeight()
        accostAdapter = AccostAdapter()
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this.context)
        rvAccost.adapter = accostAdapter
        rvAccost.layoutManager = layoutManager
        rvAccost.addItemDecoration(LinearItemDecoration())
        // Only the views registered through addOnClickListener in AccostAdapter reach this
        // listener.
        accostAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivCover -> {
                    // The uid is stored as a String and converted with toInt here, so it must be
                    // numeric.
                    PRouter.navigate(
                        context, ARouter.getInstance().build("/userCenter/userInfo").withInt(
                            "uid", accostAdapter.data[position].uid.toInt()
                        )
                    )
                }
                R.id.ivAccost -> {
                    if (!chatDialog.isAdded) {
                        chatDialog.show(childFragmentManager)
                        chatDialog.onChatLinear(this)
                        chatUid = accostAdapter.data[position].uid
                    }
                }
                else -> {

                }
            }
        }
        // The lambda gets the page number from the helper and forwards it as a string; results
        // come back through the LiveData watched in observeLiveData.
        smartRefreshHelper = SmartRefreshHelper(
            accostAdapter, rvAccost, refresh_layout, null, 5, 0, true, { page ->
                viewModel.loadAccostList(180.toString(), page.toString(), "20")
            })
        // Starts the first load once the adapter and helper both exist.
        smartRefreshHelper.refresh()
    }


    override fun initView(rootView: View?) {

    }

    override fun initData(argments: Bundle?) {

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_accost
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 调整沉浸式
     */
    private fun adjustStatusBarHeight() {
        // Below KitKat the spacer keeps its layout height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }

        // The cast requires the spacer's parent to be a LinearLayout.
        val layoutParams = view_moment_status.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(activity)
        view_moment_status.layoutParams = layoutParams
    }


    // Called by ChatDialog through ChatCallBack. It acts only while that dialog is attached: it
    // closes the dialog, then shows a success dialog for chatUid.
    override fun hasCharge() {
        if (chatDialog.isAdded) {
            chatDialog.dismiss()
            var chatSucDialog = ChatSucDialog(chatUid)
            if (!chatSucDialog.isAdded) {
                chatSucDialog.show(childFragmentManager)
            }
        }
    }
}
