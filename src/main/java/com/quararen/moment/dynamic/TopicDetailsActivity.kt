/*
 * Hosts the topic detail screen. It reads the TopicBean passed through the router, shows its
 * content as the toolbar title and embeds a TopicDetailsFragment that lists the topic's posts. The
 * chosen sort order is kept in step in three places: shared preferences, viewModel.sort and the
 * fragment's sort. Each pick from pop_layout updates all three and makes the fragment reload.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.quararen.ut.ClickUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.DarkModeManager

import kotlinx.android.synthetic.main.activity_topic_details_actvity.*

/**
 * 话题详情页
 */
@Route(path = "/Moment/TopicDetailsActivity")
class TopicDetailsActivity : BaseActivity<TopicDetailsVm>() {
    open var fragment: TopicDetailsFragment? = null

    @JvmField
    @Autowired
    var topicBean: TopicBean? = null

    companion object {

        /**
         * Puts the bean under the key "topicBean", the same name as the injected field, so
         * ARouter.inject in setViewData can fill it in.
         */
        fun start(context: Context, topicBean: TopicBean) {
            ARouter.getInstance().build("/Moment/TopicDetailsActivity")
                .withParcelable("topicBean", topicBean)
                .navigation(context)
        }

    }

    override fun isToolBarEnable() = false

    override fun requestLayoutId(): Int = R.layout.activity_topic_details_actvity

    override fun setViewData(savedInstanceState: Bundle?) {
        if (DarkModeManager.isDarkMode()){
            tool_bar.setNavigationIcon(R.drawable.nav_dark_arrow_night)
        }else{
            tool_bar.setNavigationIcon(R.drawable.btn_back_black)
        }
        // Injection must run before topicBean is read below. The !! there throws if the activity
        // was opened without a topicBean extra.
        ARouter.getInstance().inject(this)

        tool_bar.setOnMenuItemClickListener(this)
        tool_bar.setNavigationOnClickListener {
            if (ClickUtil.canClick()) onBackPressed()
        }
        toolbar_title_tv.text = topicBean!!.content
        tool_bar.inflateMenu(R.menu.topic_toolbar_menu)
        tool_bar.setOnMenuItemClickListener(this)
        // 排序方式保存在 SP 中，默认按点赞排序
        viewModel.sort =
            SpUtil.getInstance(SPConstant.AppConfig.spName)
                .getString("topicBean", TopicDetailsVm.topicSelectLike)
        pop_layout.setOnSortSelectedListener {
            SpUtil.getInstance(SPConstant.AppConfig.spName).putString("topicBean", it)

            fragment?.updateSort(it)
            viewModel.sort = it
        }
        lifecycle.addObserver(pop_layout)
        fragment = TopicDetailsFragment.newInstance(topicBean!!)
        // Set before the commit so that the fragment's first refresh in onResume uses the saved
        // order and not the fragment's own default.
        fragment?.sort = viewModel.sort
        supportFM.beginTransaction().replace(R.id.fl, fragment!!).commit()

        var menuItem = tool_bar.menu.findItem(R.id.menu_item)
        val searchView = menuItem.actionView
        // The menu item's action view opens the sort popup and passes it the current order.
        searchView.setOnClickListener {
            pop_layout.show(viewModel.sort)
        }

    }

    override fun observeLiveData() {

    }

}
