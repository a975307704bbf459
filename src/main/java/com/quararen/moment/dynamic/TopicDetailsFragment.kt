/*
 * Shows a paged list of posts for one topic, reading the TopicBean from its arguments and loading
 * pages through DynamicVm with the current sort. SmartRefreshHelper drives paging and calls the
 * page-loader lambda. The first onResume after each view creation triggers the initial refresh,
 * and later reloads come from updateSort on the host activity. On the Baidu channel, users still
 * in the first-recharge guide who have not recharged cannot load page 1 or beyond and are shown a
 * GoldChargeDialog instead. Coming back to the screen after that dialog has appeared reloads the
 * list from the top.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ChannelUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

/**
 * 话题动态列表
 */
class TopicDetailsFragment : AbsDynamicFragment<DynamicVm>() {

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview


    // Reset in initView so that each new view gets exactly one automatic refresh in onResume.
    private var hasRefreshed = false

    // Set on the first dialog show and never cleared in this class, so every later resume on the
    // Baidu channel reloads the list.
    private var goldChargeShown = false

    open var topicBean: TopicBean? = null

    var sort: String = TopicDetailsVm.topicSelectDefault
    override val bigGiftContainer: ViewGroup by lazy { flRecyContent }

    override fun initData(argments: Bundle?) {

    }

    override fun initView(rootView: View?) {
        hasRefreshed = false
        arguments?.let { topicBean = it.getParcelable<TopicBean>("topicBean") }
        super.initView(rootView)
        recycler_view.layoutManager = getLayoutManager()
        recycler_view.adapter = getAdapter()
        smartRefreshHelper = SmartRefreshHelper<MomentModel>(
            getAdapter()!!,
            recycler_view,
            refresh_layout,
            emptyView,
            5,
            0,
            true
        ) { page: Int ->
            if (ChannelUtil.isBaiduChannel() && ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge && page >= 1) {

                // For any page number of 1 or more while the recharge guide applies, no request is
                // made. The adapter is marked as ended and the dialog is shown instead.
                getAdapter()?.loadMoreEnd(true)
                refresh_layout.setEnableLoadMore(true)
                showGoldChargeDialog()

            } else {
                // 加载更多策略
                if (this@TopicDetailsFragment.topicBean?.id == TopicBean.topID) {

                    // The top-topic id uses a separate loader that takes only the page and the
                    // sort.
                    viewModel.loadTopTopicDynamics(page, "", "", sort,"")

                } else {
                    // The topic id is passed twice. With a null id, the third argument becomes an
                    // empty string, while toString() gives the text "null".
                    viewModel.loadTopicDynamics(page,
                        "",
                        this@TopicDetailsFragment.topicBean?.id ?: "",
                        sort,
                        this@TopicDetailsFragment.topicBean?.id.toString())

                }
            }
        }

        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Only the Baidu channel handles load-more here. It shows the dialog when the
                // guide applies and ends the load-more state at once.
                if (ChannelUtil.isBaiduChannel()) {

                    if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge) {
                        showGoldChargeDialog()
                    }
                    refresh_layout.finishLoadMore()
                }
            }
        })

        getAdapter()?.loadMoreEnd(false)

    }

    companion object {
        fun newInstance(topicBean: TopicBean): TopicDetailsFragment {
            val bundle = Bundle()
            bundle.putParcelable("topicBean", topicBean)
            val fragment = TopicDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override val mRecyclerView: RecyclerView by lazy {
        recycler_view
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    val goldChargeDialog: GoldChargeDialog = GoldChargeDialog()

    private fun showGoldChargeDialog() {
        // Checking both isAdded and the "GoldCharge" tag stops a repeated load-more or page
        // request from showing the dialog a second time.
        if (!goldChargeDialog.isAdded && supportFM.findFragmentByTag("GoldCharge") == null) {
            goldChargeShown = true
            goldChargeDialog.show(supportFM, "GoldCharge")
        }

    }

    override fun onResume() {
        super.onResume()
        if (!hasRefreshed) {
            hasRefreshed = true
            smartRefreshHelper.refresh()
        }
        if (ChannelUtil.isBaiduChannel()) {
            // Once the dialog has been shown, each resume scrolls back to the top and refreshes,
            // reloading the list from the first page.
            viewModel.checkRechargeStatus()
            // 弹出过充值弹窗后回到页面时重新加载列表
            if (goldChargeShown) {
                mRecyclerView.smoothScrollToPosition(0)
                smartRefreshHelper.refresh()
            }
        }

    }

    // Called by the host activity when a new order is picked. The refresh restarts paging so that
    // later pages are loaded with the new sort.
    open fun updateSort(sort: String) {
        this.sort = sort
        smartRefreshHelper.refresh()
    }
    

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
