/*
 * Builds a decoration-center screen. setViewData asks the view model to load data, then sets up
 * two grids of four columns each. The first is a star-card grid that sits inside an inflated
 * header view. The second is an activity grid, and the header is added to it as its first row.
 * observeLiveData sends each load result through bindDressUpData into both adapters. Taps on the
 * header images or the "my decorate" text open other screens through the router, with a
 * decorateType extra where one is needed. Item taps in either grid go through selectItem, which
 * marks one DressUpBean as selected and shows it in a DecorateAnimShowDialog.
 */
package com.galmeto.moudule.user.achievement

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.DressUpBean
import com.example.basebean.bean.DressUpCenterBean
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.DecorateCenterAdapter
import com.galmeto.moudule.user.dialog.DecorateAnimShowDialog
import com.galmeto.moudule.user.selectcity.adapter.decoration.GridItemDecoration

// 装扮中心 Activity。
class DecorateCenterActivity : BaseActivity<MyAchievementViewModel>() {

    /**
     * A separate adapter instance for each grid, so clearing the selection in one grid's data
     * never touches the other grid's items.
     */
    private val activityAdapter by lazy { DecorateCenterAdapter() }

    private val starCardAdapter by lazy { DecorateCenterAdapter() }

    private lateinit var mIvAvatarView: ImageView
    private lateinit var mIvEnterAniView: ImageView
    private lateinit var mRvStarCard: RecyclerView

    override fun requestLayoutId(): Int {
        return R.layout.activity_decorate_center
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        ARouter.getInstance().inject(this)

        // The result does not come back from this call; it arrives through the LiveData observed
        // in observeLiveData and ends in bindDressUpData.
        viewModel.loadDressUpCenter()

        setToolbar(findViewById<Toolbar>(R.id.decorateToolbar))

        findViewById<TextView>(R.id.toolbarTitle).text = "装扮中心"
        findViewById<TextView>(R.id.tvMyDecorate).setOnClickListener { onMyDecorateClick(it) }

        // The header is not part of the activity layout, so its child views must be looked up on
        // headView itself and not through the activity's findViewById.
        val headView = mInflater.inflate(R.layout.layout_decorate_headview, null)

        mIvAvatarView = headView.findViewById(R.id.ivAvatarView)
        mIvEnterAniView = headView.findViewById(R.id.ivEnterAniView)

        mRvStarCard = headView.findViewById(R.id.rvStarCard)

        mIvAvatarView.setOnClickListener { onAvatarClick(it) }
        mIvEnterAniView.setOnClickListener { onEnterAnimClick(it) }


        mRvStarCard.layoutManager = GridLayoutManager(this, 4)
        // The span count of 4 given to the decoration matches the 4 columns of the layout manager;
        // the 11dp spacing is converted to pixels first.
        mRvStarCard.addItemDecoration(GridItemDecoration(4, ViewUtil.dp2px(11f)))
        starCardAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                onStarCardItemClick(adapter, view, position)
            }
            mRvStarCard.adapter = this
        }


        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.addItemDecoration(DecorateGridItemDecoration())
        activityAdapter.run {
            // Adding the header here makes the star-card grid scroll as the top row of the
            // activity list.
            addHeaderView(headView)
            setOnItemClickListener { adapter, view, position ->
                onActivityItemClick(adapter, view, position)
            }
            recyclerView.adapter = this
        }
    }

    /**
     * 点击 “我的装扮”
     */
    private fun onMyDecorateClick(v: View) {
        PRouter.navigate(this, "/userCenter/MyDecorateActivity")
    }

    /**
     * 点击界面 `头像装扮`
     */
    private fun onAvatarClick(v: View) {
        //头像装扮
        ARouter.getInstance().build("/userCenter/DecorateAvatarActivity").withInt("decorateType", DecorateTabFragment.TYPE_AVATAR).apply {
            // Inside apply, this is the built Postcard, so the activity has to be named with a
            // qualified this when it is passed to PRouter.
            PRouter.navigate(this@DecorateCenterActivity, this)
        }
    }

    /**
     * 点击界面 `入场动画`
     */
    private fun onEnterAnimClick(v: View) {
        //入场动画
        ARouter.getInstance().build("/userCenter/DecorateAvatarActivity").withInt("decorateType", DecorateTabFragment.TYPE_ENTER_ANIM).apply {
            PRouter.navigate(this@DecorateCenterActivity, this)
        }
    }

    /**
     * 星卡列表 ItemClick
     */
    private fun onStarCardItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                    view: View,
                                    position: Int) {


        (mRvStarCard.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        selectItem(adapter, view, position)

    }

    /**
     * 活动列表 ItemClick
     */
    private fun onActivityItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                    view: View,
                                    position: Int) {

        (findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Both grids share the same selection path; only the RecyclerView whose animator is
        // adjusted differs.
        selectItem(adapter, view, position)
    }

    private fun selectItem(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                           view: View,
                           position: Int) {

        val list: List<Any> = adapter.data
        // Clearing every bean first keeps at most one item selected per adapter; every entry must
        // be a DressUpBean or the cast fails.
        for (bean in list) (bean as DressUpBean).isSelected = false


        // The nullable cast covers getItem returning null, in which case nothing is selected and
        // no dialog opens.
        val item = adapter.getItem(position) as DressUpBean?

        item?.let {
            it.isSelected = true
            val dialog = DecorateAnimShowDialog.newInstance(it)
            dialog.show((this@DecorateCenterActivity).supportFM)

        }


        // No previous position is stored here, so every row is refreshed to clear the old
        // highlight along with drawing the new one.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }


    override fun observeLiveData() {
        // Each emission replaces the contents of both grids, tied to this activity's lifecycle.
        viewModel.dressUpCenterLiveData().observe(this, Observer {
            bindDressUpData(it)
        })
    }

    private fun bindDressUpData(data: DressUpCenterBean) {
        // setNewData swaps in fresh lists, so any selection flag set on the old beans disappears
        // with them.
        starCardAdapter.setNewData(data.getStarCard())
        activityAdapter.setNewData(data.getActivity())
    }
}
