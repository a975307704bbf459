/*
 * Fragment that pages a moment feed from DynamicVm through SmartRefreshHelper, renders a row of
 * topic chips above it, and routes paging and topic taps through a recharge dialog. initView wires
 * the list. Its fetcher decides, per page, whether to call viewModel.loadPage or to show
 * GoldChargeDialog. The shouldRefresh flag ties these parts together: showing the dialog sets it,
 * a real page request clears it, and onResume reads it to scroll back to the top and reload.
 * observeLiveData renders each emitted topic list into llTopicContainer.
 */
package com.quararen.moment.dynamic.baidu

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicFragment
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.GoldAnchorHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BaiduMomentListFragment : AbsDynamicFragment<DynamicVm>() {

    /**
     * Looked up from the view on every access, so it only works while the view exists; requireView
     * throws otherwise.
     */
    override val mRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recycler_view)

    override val bigGiftContainer: ViewGroup get() = requireView().findViewById<FrameLayout>(R.id.flRecyContent)

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    override fun initView(rootView: View?) {
        super.initView(rootView)
        mRecyclerView.layoutManager = getLayoutManager()
        mRecyclerView.adapter = getAdapter()

        // The fetcher gets the page index it. When the guide flag is on and no recharge is
        // recorded, page 0 still loads, but any index of 1 or more (for example it = 1) shows the
        // dialog instead of fetching.
        smartRefreshHelper = SmartRefreshHelper(
            adapter = getAdapter()!!,
            recycler_view = requireView().findViewById(R.id.recycler_view),
            refresh_layout = requireView().findViewById(R.id.refresh_layout),
            emptyCustomView = requireView().findViewById(R.id.emptyView),
            eachPageSize =  5,
            preLoadNumber = 0,
            isNeedLoadMore = true,
            fetcherFuc = {
                if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge&&it>=1){
                    // Paging is marked as ended on the adapter, then load-more is switched back on
                    // for the refresh layout so a later pull still reaches the listener below.
                    getAdapter()?.loadMoreEnd(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                    showGoldCharge()
                } else {
                    // A real request clears the pending flag, so onResume will not reload again.
                    shouldRefresh = false
                    // If there is no "type" argument, the request falls back to an empty string.
                    viewModel.loadPage(it, arguments?.getString("type") ?: "")
                }
            }
        )

        // Starts the first load as soon as the helper is wired.
        smartRefreshHelper.refresh()

        // Load-more runs through this listener. The dialog shows under the same guide flags, but
        // finishLoadMore() is called either way.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            if(ConstantCacha.isFirstRechargeGuide&& !ConstantCacha.isReCharge){
                showGoldCharge()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }

        requireView().findViewById<ImageView>(R.id.ivTopIcon).setOnClickListener {
            // The first callback opens the fixed featured topic; the second shows the recharge
            // dialog.
            GoldAnchorHelper.checkBaiduShowRechargeDialog({
                val topBean = TopicBean()
                topBean.content = "精选";
                topBean.id = TopicBean.topID
                TopicDetailsActivity.start(requireContext(), topBean)
            },{
                showGoldCharge()
            })

        }
    }

    /**
     * One dialog instance, created with the fragment and reused for every show.
     */
    val goldChargeDialog = GoldChargeDialog()
    private var shouldRefresh = false

    private fun showGoldCharge() {
        // Both checks prevent a second show: isAdded covers this instance, and the tag lookup
        // covers any dialog already registered as "GoldCharge".
        if (!goldChargeDialog.isAdded && supportFM.findFragmentByTag("GoldCharge") == null) {
            shouldRefresh = true
            goldChargeDialog.show(supportFM, "GoldCharge")
        }
    }

    override fun initData(argments: Bundle?) {
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_moment_list
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.getTopicList().observe(
            this,
            Observer { topics -> renderTopics(topics) }
        )
    }

    private fun renderTopics(topics: List<TopicBean>?) {
        // Clears earlier chips so each emission replaces the row instead of appending to it; a
        // null list leaves the row empty.
        requireView().findViewById<LinearLayout>(R.id.llTopicContainer).removeAllViews()
        topics?.forEach { topic ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_topic_header, requireView().findViewById<LinearLayout>(R.id.llTopicContainer), false)
            val tvContent = view.findViewById<TextView>(R.id.tvContent)
            val ivBg = view.findViewById<ImageView>(R.id.ivBg)
            tvContent.text = topic.content
            if (TextUtils.isEmpty(topic.bg_path)) {
                tvContent.setBackgroundResource(R.drawable.shape_topic)
            } else {
                tvContent.setTextColor(Color.WHITE)
                // Posting defers the load until after layout, so tvContent.width is already
                // measured when onLoadSuccess runs.
                tvContent.post {
                    ImageLoader.with(context)
                        .load(topic.bg_path)
                        .into(object : ImageLoadListener {
                            override fun onLoadFailed(ex: Throwable?) {
                                tvContent.setBackgroundResource(R.drawable.shape_topic)
                            }

                            override fun onLoadSuccess(bitmap: Bitmap) {
                                // Sizes the background image to the width of the text label it
                                // sits behind.
                                val width = tvContent.width
                                val layoutParams = ivBg.layoutParams
                                layoutParams.width = width
                                ivBg.layoutParams = layoutParams
                                ivBg.setImageBitmap(bitmap)
                            }

                        })
                }
            }
            tvContent.setOnClickListener {
                GoldAnchorHelper.checkBaiduShowRechargeDialog({
                    TopicDetailsActivity.start(requireContext(), topic)
                },{
                    showGoldCharge()
                })

            }
            requireView().findViewById<LinearLayout>(R.id.llTopicContainer).addView(view)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    companion object {
        const val FOLLOW_TYPE = "follow"

        /**
         * Stores type in the arguments, where the fetcher reads it for each page request.
         */
        fun newInstance(type: String): BaiduMomentListFragment {
            val dynaimcListFragment = BaiduMomentListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            dynaimcListFragment.arguments = bundle
            return dynaimcListFragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Topics are fetched again on every resume. If a dialog was shown since the last page
        // request, the list scrolls to the top and reloads from the first page.
        viewModel.requestTopicList()
        if (shouldRefresh) {
            mRecyclerView.smoothScrollToPosition(0)
            smartRefreshHelper.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
