/*
 * Hosts a tab strip and a ViewPager of moment list pages, along with a publish button and a tip
 * shown to tourist users. navigatorAdapter builds one tab per entry in titles, and ViewPagerHelper
 * binds the tabs to the pager so both stay in step. Page changes go to an activity-scoped
 * DynamicPageVm and to an optional RefreshListener. onResume asks the view model to refresh user
 * info, and the observer on that data shows or hides the tourist tip. An IM listener is registered
 * in initData and removed in onDestroy, and it lights the follow dot when a matching custom
 * message arrives.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.TextMessage
import kotlinx.android.synthetic.main.moment_fragment.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MomentFragment : SimpleBaseFragment() {

    private var currentPage = 0
    private var titles = arrayOf("广场")
    /**
     * Scoped to the activity so other fragments in the same activity get this instance; because
     * lazy caches its first result, the value stays null for good if the property is first read
     * while detached.
     */
    private val mDynamicPageVm: DynamicPageVm? by lazy { activity?.run { ViewModelProviders.of(this)[DynamicPageVm::class.java] } }

    private val videoFragment  = MomentVideoFragment()
    /**
     * Holds a single "hot" list page, and its size drives offscreenPageLimit and the starting
     * page.
     */
    private val pageList : List<MomentListFragment> by lazy { listOf<MomentListFragment>(MomentListFragment.newInstance("hot")) }

    interface RefreshListener {
        fun onPageRefresh(isClear: Boolean)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        mDynamicPageVm?.getUserInfoLiveData()?.observe(this, Observer {
            // Needs UserInfoManager to hold a user, because the !! throws otherwise; is_tourist
            // equal to 1 shows the tip and any other value hides it.
            if (UserInfoManager.getUserInfo()!!.is_tourist == 1) {

                tvTouristTip.visibility = View.VISIBLE
            } else {
                tvTouristTip.visibility = View.GONE
            }
        })
    }

    private var refreshListener: RefreshListener? = null

    override fun requestLayoutId(): Int {
        return R.layout.moment_fragment
    }

    override fun initData(argments: Bundle?) {
        // Registered here and unregistered in onDestroy, so the listener lives as long as the
        // fragment, not just its view.
        MessageReceiver.getInstance().addC2cExtraMsgLister(msgListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageReceiver.getInstance().removeC2cExtraMsgLister(msgListener)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        adjustStatusBarHeight()
        // A limit equal to the page count keeps every page alive while swiping.
        vpMomentPages.offscreenPageLimit = pageList.size
        val adapter = CommonPagerAdapter(pageList, supportFM)
        vpMomentPages.adapter = adapter
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.adapter = navigatorAdapter
        miMomentTabs.setNavigator(commonNavigator)
        // Binding after the navigator is set lets pager scrolls drive the tabs and indicator.
        ViewPagerHelper.bind(miMomentTabs, vpMomentPages)

        vpMomentPages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // The !! throws if the fragment had no activity when the view model was first
                // read.
                mDynamicPageVm!!.onPageSelected(position)
                // With a listener set, selecting a page hides the mask and requests a refresh with
                // isClear false.
                if (refreshListener != null) {
                    ivMask.visibility = View.GONE
                    refreshListener!!.onPageRefresh(false)
                }
            }
        })
        ivPublish.setOnClickListener {
            val postCard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
            PRouter.navigate(context, postCard)
        }

        tvTouristTip.setOnClickListener {
            (PRouter.getService("/userCenter/WxChatBindDialog") as IUserProvider).let {
                val dialog = it.newWxBindDialog()
                dialog.show(childFragmentManager)
            }
        }
        // Starts on the last page; with one page that is index 0.
        vpMomentPages.currentItem = pageList.size - 1
    }

    private fun adjustStatusBarHeight() {
        // On API 19 and above, the spacer view takes the status bar height; on older versions it
        // keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val lp = view_moment_status!!.layoutParams as RelativeLayout.LayoutParams
            lp.height = StatusBarUtil.getStatusBarHeight(activity)
            view_moment_status!!.layoutParams = lp
        }
    }


    fun getViewPager(): ViewPager? {
        return vpMomentPages
    }

    fun setRefreshListener(refreshListener: RefreshListener?) {
        this.refreshListener = refreshListener
    }

    fun getRefreshListener(): RefreshListener? {
        return refreshListener
    }

    /**
     * Same as setRefreshListener, except the parameter cannot be null.
     */
    fun setRefreshListenerNotNull(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            onVisibleToUser()
        } else {
            // When hidden, the hint is passed on to videoFragment, and the pager is reset to page
            // 0 on the Baidu channel or page 1 otherwise; ViewPager clamps an index past the end,
            // so with one page both cases land on 0.
            videoFragment.userVisibleHint = isVisibleToUser
            // The synthetic view is null before the view is created, since this hint can arrive
            // early.
            if (vpMomentPages != null) {
                if (ChannelUtil.isBaiduChannel()){
                    vpMomentPages.currentItem = 0
                }else{
                    vpMomentPages.currentItem = 1
                }

            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * 用户可视
     */
    fun onVisibleToUser() {

    }

    override fun onResume() {
        super.onResume()
        mDynamicPageVm?.refreshUserInfo()
    }

    private val msgListener = object : MessageReceiver.C2cExtraMsgLister {
        override fun onReceiveCustomMsg(imMessage: BaseCustomMessage) {
            // Action 70 shows the follow dot, but not on the Baidu channel; the safe call covers
            // the case where the view is already gone.
            if (imMessage.userAction == 70 &&!ChannelUtil.isBaiduChannel()) { //关注数
                followNewDot?.visibility = View.VISIBLE
            }
        }

        override fun onReceiveTextMsg(imMessage: TextMessage) {

        }
    }


    /**
     * Gains one entry every time the navigator asks for a title view, and is never cleared.
     */
    private val titleViews = ArrayList<ScaleTransitionPagerTitleView>()
    private val navigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        // Each tab uses 21sp text with 2dp horizontal padding and gray normal and selected colors;
        // a click records the index and moves the pager to it.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.text = titles[index]
            simplePagerTitleView.textSize = 21f
            val padding = ViewUtil.dp2px(2f)
            simplePagerTitleView.setPadding(padding, 0, padding, 0)
            simplePagerTitleView.normalColor = resources.getColor(R.color.color_979797)
            simplePagerTitleView.selectedColor = resources.getColor(R.color.color_4d4d4d)
            titleViews.add(simplePagerTitleView)
            simplePagerTitleView.setOnClickListener {
                currentPage = index
                vpMomentPages.currentItem = index
            }
            return simplePagerTitleView
        }

        // Draws a fixed 20dp by 3dp rounded line that accelerates at its start edge and
        // decelerates at its end edge.
        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            indicator.setColors(Color.parseColor("#FFC042"))
            return indicator
        }
    }

}
