/*
 * Shows a paged list of chat-up profiles in a RecyclerView and, when ads are enabled, mixes feed
 * ad views into the list. SmartRefreshHelper drives paging: each request asks the view model for a
 * page, and observeLiveData turns the returned beans into rows and hands them back to the helper.
 * Ad views arrive through NewsFeedHelper callbacks. Ones that come in while loading is in progress
 * are parked in prepareAdView and spliced into the next page, and the rest go straight into the
 * adapter. adView tracks placed ads so their positions stay spaced, and both lists are cleared on
 * every request.
 */
package com.galmeto.makefriend

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.ChatUpBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMConversationType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class ChatUpFragment : BaseFragment<MakeFriendViewModel>() {
    /**
     * Shared by computeAdIndex so that only every second short page lets an index through.
     */
    var counter = 0
    private val adapter: MultipleChatUpAdapter by lazy {
        val multipleChatUpAdapter = MultipleChatUpAdapter()
        // Child clicks are ignored for ad rows and for rows without chat-up data, so the branches
        // below can use bean.chatUp directly.
        multipleChatUpAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MultipleChatUpBean
            if (bean.adView != null || bean.chatUp == null) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.ivChat -> {
                    val sucDialog = ChatUpSucDialog()
                    // Navigation to a C2C private chat with the tapped user happens only if the
                    // user confirms in the dialog.
                    sucDialog.onConfirm = {
                        val postcard = ARouter.getInstance()
                            .build("/message/private_chat")
                            .withSerializable(
                                "conv_type",
                                TIMConversationType.C2C
                            )
                            .withString("conv_peer", bean.chatUp.uid)
                        PRouter.navigate(sucDialog.context, postcard)
                    }
                    sucDialog.show(childFragmentManager)
                }
                R.id.sivView -> {
                    val chatUpBean = bean.chatUp
                    val postcard =
                        ARouter.getInstance().build("/userCenter/userInfo")
                            .withInt("uid", chatUpBean.uid.toInt())
                    PRouter.navigate(context, postcard)
                }
            }
        }
        multipleChatUpAdapter
    }

    /**
     * Ad views that arrived during loading. observeLiveData inserts them into the next page and
     * then empties this list.
     */
    private val prepareAdView: MutableList<View> by lazy { mutableListOf<View>() }
    /**
     * Ad views already counted toward placement; its size decides where the next ad lands.
     */
    private val adView: MutableList<View> by lazy { mutableListOf<View>() }

    private lateinit var smartRefreshHelper: SmartRefreshHelper<MultipleChatUpBean>
    private var newsFeedHelper: NewsFeedHelper? = null
    override fun requestLayoutId(): Int = R.layout.fragment_chat_up

    override fun initData(argments: Bundle?) {
        // When ads are not enabled, newsFeedHelper stays null, and the safe call in loadAds then
        // does nothing.
        if (ConstantCacha.isAdShowTotal){
            newsFeedHelper = NewsFeedHelper(requireContext(),lifecycle,"YOUR_AD_SLOT_ID",true)
        }
    }

    /**
     * Picks a random position inside the last loaded page, or -1 when there is no data. Pages
     * shorter than five only pass on every second call, via counter. Example: 20 rows with a last
     * page of 10 give 9 plus a value from 1 to 8, so 10 to 17.
     */
    private fun computeAdIndex(): Int {
        if (adapter.data.size == 0) {
            return -1
        }
        val num = smartRefreshHelper.lastPageSize
        if (num < 5) {
            counter++
            if (counter < 2) {
                return -1
            } else {
                counter = 0
            }
        }
        val random = Random(System.currentTimeMillis())
        return adapter.data.size - num - 1 + random.nextInt(1, num - 1)
    }

    override fun initView(rootView: View?) {
        adjustStatusBar()
        val rvChatUp = getView()!!.findViewById<RecyclerView>(R.id.rvChatUp)
        rvChatUp.layoutManager = LinearLayoutManager(context)
        rvChatUp.adapter = adapter
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            getView()!!.findViewById<RecyclerView>(R.id.rvChatUp),
            getView()!!.findViewById<SmartRefreshLayout>(R.id.srlChatUp),
            getView()!!.findViewById<CommonEmptyView>(R.id.emptyView),
            10,
            0,
            false
        ) {
            // The page key is passed to the view model as text, and the result comes back through
            // chatUpLiveData.
            viewModel.loadChatUpData(it.toString())
            if (ConstantCacha.isAdShowTotal){
                loadAds()
                // Clearing after the ad request starts makes spacing for the new data set count
                // from zero.
                adView.clear()
                prepareAdView.clear()
            }
        }

        smartRefreshHelper.refresh()



}

    fun loadAds() {


        // Ad width is the screen width in dp less 10 dp on each side, and 0 is passed as the
        // second size value.
        var width = ViewUtil.px2dip(ScreenUtil.getScreenWidth()) - 10f * 2
        newsFeedHelper?.loadSizeAd(
            lifecycleScope,
                    2,
                    arrayOf(width, 0f),
            requireActivity(),
                    { view ->

                if (view != null) {
                    // Ads that arrive while a refresh and a load-more are both running wait for the next data set
                    if (smartRefreshHelper.isRefreshing && smartRefreshHelper.isLoadMoreing) {
                        prepareAdView.add(view)
                        return@loadSizeAd
                    }
                    adView.add(view)
                    // Example: the first placed ad goes to 5 and the second to 10 + 1 = 11, so
                    // each ad follows five more chat rows plus the ads before it.
                    val adIndex = (adView.size) * 5 + (adView.size - 1)
                    adIndex.takeIf {
                        // An index equal to the data size appends. Anything beyond the current
                        // rows is dropped, though the view stays counted in adView.
                        !(it == -1 || it > adapter.data.size)
                    }?.let { adapter.addData(it, MultipleChatUpBean(MultipleChatUpBean.ITEM_TYPE_AD, view)) }
                }
            },
                    {
                        // Removal callback: drops the first row holding this ad view and forgets
                        // the view, so later positions shift back.
                        for (index in adapter.data.indices) {
                            val multipleChatUpBean = adapter.data[index]
                            if (multipleChatUpBean.adView == it) {
                                adapter.remove(index)
                                multipleChatUpBean.adView?.let { adView.remove(it) }
                                break;
                            }
                        }

                    })
    }
    private fun toMultipleBeans(list: List<ChatUpBean>): ArrayList<MultipleChatUpBean> {
        return list.map { MultipleChatUpBean(MultipleChatUpBean.ITEM_TYPE_CHAT_UP, null, it) }.toCollection(ArrayList())
    }

    override fun observeLiveData() {
        viewModel.chatUpLiveData().observe(this, Observer {
            Log.e("HAOPAI", "请求搭讪数据 ${it?.size}")
            if (it != null) {
                var list = toMultipleBeans(it)
                // Example with no placed ads and two parked views: the first goes to 5 + 0 = 5,
                // then adView has one, so the second goes to 10 + 1 = 11.
                for (index in 0..prepareAdView.size - 1) {
                    val adIndex = (index + 1) * 5 + adView.size
                    val view = prepareAdView[index]
                    // Positions are checked against the fetched count, not the growing list.
                    // Parked views past it are still added to adView.
                    adIndex.takeIf { position -> !(position == -1 || position > it.size) }?.let { list.add(it, MultipleChatUpBean(MultipleChatUpBean.ITEM_TYPE_AD, view)) }
                    adView.add(view)
                }
                prepareAdView.clear()

                smartRefreshHelper.onFetchDataFinish(list)
            } else {
                // A null result is how a failed load reaches the helper.
                smartRefreshHelper.onFetchDataError()
            }
        })

    }

    override fun setViewData(bundle: Bundle?) {

    }

    private fun adjustStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast assumes viewStatus sits in a LinearLayout. Its height is matched to the
            // status bar so the content starts below it.
            var params = getView()!!.findViewById<View>(R.id.viewStatus).layoutParams as LinearLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(activity)
            getView()!!.findViewById<View>(R.id.viewStatus).layoutParams = params
        }
    }

    @SuppressLint("CheckResult")
    fun showDialog() {
        // The persisted flag keeps the hint from showing again once it has been auto-dismissed.
        val flag: Boolean = SpUtil.getInstance("isShowChatDialog").getBoolean("isShow", false)
        var dialog = ChatUpDialog()
        if (!dialog.isAdded && !flag) {
            dialog.show(childFragmentManager)
        }
        // After one second the hint closes itself and the flag is stored. If the user closed it
        // first, the flag stays false and the hint shows again next time.
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
                SpUtil.getInstance("isShowChatDialog").putBoolean("isShow", true)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** The tab was selected (MainActivity): reloads the list and shows the first-visit hint. */
    override fun refresh() {
        smartRefreshHelper.refresh()
        showDialog()
    }
}
