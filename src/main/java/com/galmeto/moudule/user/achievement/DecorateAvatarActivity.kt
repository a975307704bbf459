/*
 * Shows a screen for browsing either avatar frames or entrance effects, chosen by decorateType,
 * which is read from the launching intent at the start of setViewData. setViewData picks which
 * load call the activity's view model makes and styles the screen for that mode. observeLiveData
 * sends each category list to buildCategoryTabs, which builds one icon tab and one
 * DecorateTabFragment for each category that has a known icon, linked by index to the pager.
 * DecorateViewModel's dressUp stream fills the preview, the name, the description and the
 * progress.
 */
package com.galmeto.moudule.user.achievement

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.MedalCenterBean
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_decorate_avatar.*

@Route(path = "/userCenter/DecorateAvatarActivity")
class DecorateAvatarActivity : BaseActivity<MyAchievementViewModel>() {

    // Set from the "decorateType" intent extra. Equal to DecorateTabFragment.TYPE_AVATAR selects
    // avatar-frame mode, and any other value selects entrance-effect mode.
    @JvmField
    var decorateType: Int = 0

    // String ids matched against each category's cate_id in avatar mode. The order declared here
    // does not set the tab order; the server list does.
    enum class CateType(val value: String) {
        ACTIVITY("3"),//活动
        STARCARD("5"),//星卡
        NOBLE("6"),//贵族
        PLAYER("1"),//大神
        MEMBER("7"),//会员
        ANCHOR("2"),//主播
        HOME("8"),//家族
        OFFICIAL("9"),//官方

    }

    // Entrance-effect ids reuse the values "1" and "2" that CateType also uses, so cateTypeMap
    // holds only one enum's keys at a time.
    enum class EneterCateType(val value: String) {
        ACTIVITY("1"),//活动进场
        NOBLE("2")//贵族进场
    }

    // Separate from the activity's own viewModel; only its dressUp stream is observed here.
    private val decorateVm: DecorateViewModel by lazy {
        ViewModelProviders.of(this).get(DecorateViewModel::class.java)
    }

    // Filled by buildCategoryTabs, so fragment i pairs with tab child i of llDecorateTypeRoot.
    private val fragments = arrayListOf<Fragment>()

    // Lazy, so decorateType is read on first use, after injection. That first access fixes the
    // icon set for the activity's lifetime, and ids missing from it get no tab.
    private val cateTypeMap by lazy {
        hashMapOf<String, Int>().apply {
            if (decorateType == DecorateTabFragment.TYPE_AVATAR) {
                put(CateType.ACTIVITY.value, R.drawable.selector_decorate_activity_avatar)
                put(CateType.NOBLE.value, R.drawable.selector_decorate_noble_avatar)
                put(CateType.ANCHOR.value, R.drawable.selector_decorate_anchor_avatar)
                put(CateType.HOME.value, R.drawable.selector_decorate_home_avatar)
                put(CateType.MEMBER.value, R.drawable.selector_decorate_vip_avatar)
                put(CateType.OFFICIAL.value, R.drawable.selector_decorate_offcial_avatar)
                put(CateType.STARCARD.value, R.drawable.selector_decorate_star_avatar)
                put(CateType.PLAYER.value, R.drawable.selector_decorate_player_avatar)
            } else {
                put(EneterCateType.ACTIVITY.value, R.drawable.selector_decorate_activity_enter)
                put(EneterCateType.NOBLE.value, R.drawable.selector_decorate_noble_enter)
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_decorate_avatar
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Runs first because every branch below reads decorateType.
        ARouter.getInstance().inject(this)
        setToolbar(decorateToolbar)
        if (decorateType == DecorateTabFragment.TYPE_AVATAR) {
            viewModel.loadAvatarDecorate()
            toolbarTitle.text = "头像框"
            videoViewEnterBg.visibility = View.GONE
            rlDecorateAvatar.visibility = View.VISIBLE
        } else {
            viewModel.loadEnterDecorate()
            toolbarTitle.text = "进场特效"
            toolbarTitle.setTextColor(getColor(R.color.white))
            tvMyDecorate.setTextColor(getColor(R.color.white))
            ivAvatarBg.setBackgroundColor(getColor(R.color.black))
            rlDecorateAvatar.visibility = View.GONE
            videoViewEnterBg.visibility = View.VISIBLE
        }
        toolbar.setBackgroundColor(getColor(R.color.transparent))
        StatusBarUtil.transparentStatusBar(this)
        // Where needsSystemBarReset holds, the translucent navigation flag is cleared and the
        // layout is drawn under the status bar.
        if (OsInfoUtil.needsSystemBarReset()) {
            val window: Window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // The spacer view takes the status bar's height so the content starts below the
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val parm = view_status.layoutParams as ConstraintLayout.LayoutParams
            parm.height = StatusBarUtil.getStatusBarHeight(this)
            view_status.layoutParams = parm
        }
        tvMyDecorate.setOnClickListener { PRouter.navigate(this, "/userCenter/MyDecorateActivity") }

        // Shows the current user's avatar beneath the decoration frame, using the small circle
        // drawable while loading and on error.
        ImageLoader.with(this).load(UserInfoManager.getUserInfo()!!.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(ivDecorateAvatar)


    }

    override fun observeLiveData() {
        // Null emissions are ignored; each non-null list rebuilds the tabs.
        viewModel.medalCenterLiveData.observe(this, androidx.lifecycle.Observer { medalCenterBean ->
            medalCenterBean?.let {
                buildCategoryTabs(it)
            }
        })
        // img and mp4 are each applied only when non-null, so one bean can drive the animated
        // frame, the entrance video, or both.
        decorateVm.dressUp.observe(this, androidx.lifecycle.Observer { dressUpSaveBean ->
            dressUpSaveBean.img?.let {
                swbDecAvatar.visibility = View.VISIBLE
                swbDecAvatar.loadNet(it)
                swbDecAvatar.isAutoPlay = true
            }
            dressUpSaveBean.mp4?.let {
                videoViewEnterBg.setVideoURI(Uri.parse(it))
                videoViewEnterBg.start()
            }
            llDecorateSelect.visibility = View.VISIBLE
            tvDecorateName.text = "名称：${dressUpSaveBean.name}"
            tvDecorateDesc.text = "获取方式：${dressUpSaveBean.desctxt}"
            // percent is parsed as a fraction and truncated, so "0.456" gives 45.6 and then 45,
            // shown as "45%" and as the bar's progress.
            val rate = (dressUpSaveBean.percent.toDouble() * 100).toInt()
            if (dressUpSaveBean.is_show_percent == 1) {
                tvProgressNum.visibility = View.VISIBLE
                pbDecorateNum.visibility = View.VISIBLE
                tvProgressNum.text = "$rate%"
                pbDecorateNum.progress = rate
            } else {
                pbDecorateNum.visibility = View.GONE
                tvProgressNum.visibility = View.GONE
            }
        })
    }

    // Removes the old tabs, then adds one tab and one fragment per category with an icon, and
    // finally gives the fragments to the pager.
    private fun buildCategoryTabs(medalCenterBean: MedalCenterBean) {
        llDecorateTypeRoot.removeAllViews()
        medalCenterBean.categoryList.forEach { category ->
            val view = mInflater.inflate(R.layout.item_decorate_cate, null)
            // A category whose cate_id has no icon gets neither a tab nor a fragment.
            val typeImgRes = cateTypeMap[category.cate_id]
            typeImgRes?.let {
                // Categories without an icon are skipped, so tab position follows the added tabs
                val position = llDecorateTypeRoot.childCount
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(ViewUtil.dp2px(5f), 0, ViewUtil.dp2px(5f), 0)
                view.layoutParams = params
                // The first tab added starts selected, matching the pager's item 0.
                if (position == 0) view.isSelected = true else view.isSelected = false
                view.setBackgroundDrawable(resources.getDrawable(it))
                // position is captured when the tab is created. A click deselects every tab,
                // selects this one and moves the pager to the same index.
                view.setOnClickListener {
                    val childCount = llDecorateTypeRoot.childCount
                    if (childCount > 0) {
                        (0 until childCount).forEach { i ->
                            (llDecorateTypeRoot.getChildAt(i) as ImageView).isSelected = false
                        }
                    }
                    (llDecorateTypeRoot.getChildAt(position) as ImageView).isSelected = true
                    vpDecorateAvatar.currentItem = position
                }
                llDecorateTypeRoot.addView(view)
                fragments.add(
                    DecorateTabFragment.newInstance(
                        decorateType,
                        category.cate_id,
                        category.name
                    )
                )
            }
        }
        val commonPagerAdapter = CommonPagerAdapter(fragments, supportFM)
        vpDecorateAvatar.apply {
            // The offscreen limit equals the page count, so every category fragment stays loaded
            // once the pager is built.
            offscreenPageLimit = fragments.size
            adapter = commonPagerAdapter
            currentItem = 0
        }
    }


}
