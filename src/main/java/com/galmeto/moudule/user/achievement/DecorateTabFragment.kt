/*
 * Shows one category of decorations in a four-column grid. A caller creates the fragment with
 * newInstance, which packs decorateType, cateId and cateTab into the arguments. initData reads
 * those values back, and initView uses decorateType to pick which loader to call on the fragment's
 * view model. The list arrives through observeLiveData into showDatalist, which either fills the
 * adapter or hides the list and shows an empty view. A tapped item is marked selected and passed
 * to a DecorateViewModel obtained from the host activity, so every fragment in that activity
 * shares the same instance.
 */
package com.galmeto.moudule.user.achievement

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MedalCenterBean
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.DecorateCenterAdapter
import com.galmeto.moudule.user.selectcity.adapter.decoration.GridItemDecoration

/**
 * 装扮 Tab 内容 Fragment，具体展示指定分类的各种装扮内容。
 * 头像装扮：[newInstance]
 * 入场动画：[newInstance]
 *
 */
class DecorateTabFragment : BaseFragment<MyAchievementViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.fragment_decorate_tab
    }

    companion object {
        /**
         * These values travel as the decorateType extra and are matched in initView; any other
         * value loads nothing.
         */
        const val TYPE_AVATAR = 0
        const val TYPE_ENTER_ANIM = 1

        /**
         * 创建一个 TAB Fragment。
         * @param decorateType [TYPE_AVATAR], [TYPE_ENTER_ANIM].
         * @param cateId 分类 Id.
         * @param cateTab 分类类型名字.
         */
        fun newInstance(decorateType: Int, cateId: String, cateTab: String) = DecorateTabFragment().apply {
            // The keys written here must match the ones read in initData.
            arguments = Bundle().apply {
                putString("cateId", cateId)
                putInt("decorateType", decorateType)
                putString("cateTab", cateTab)
            }
        }
    }

    private var decorateType: Int = 0
    /**
     * Scoped to the activity rather than this fragment, so a selection made in one tab is held
     * where sibling tabs and the activity can reach it.
     */
    private val decorateViewModel by lazy { ViewModelProviders.of(requireActivity()).get(DecorateViewModel::class.java) }
    private var cateId: String = "0"
    private var cateTab: String = ""
    private val adapter by lazy { DecorateCenterAdapter() }
    /**
     * -1 means nothing has been selected yet, so there is no earlier row to refresh.
     */
    var selectedPosition: Int = -1 //当前被选中的位置下标

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initData(argments: Bundle) {
        // Reads the fragment's own arguments property, not the argments parameter passed in.
        arguments?.apply {
            decorateType = getInt("decorateType", TYPE_AVATAR)
            cateId = getString("cateId", "0")
            cateTab = getString("cateTab", "")
        }
    }

    override fun initView(rootView: View) {
        view!!.findViewById<RecyclerView>(R.id.rvDecorateList).apply {
            layoutManager = GridLayoutManager(mContext, 4)
            addItemDecoration(GridItemDecoration(4, ViewUtil.dp2px(11f)))
            adapter = this@DecorateTabFragment.adapter
            setHasFixedSize(true)
            this@DecorateTabFragment.adapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        }
        view!!.findViewById<TextView>(R.id.tvTabType).text = cateTab
        // With no else branch, an unknown type sends no request and the grid stays empty.
        when (decorateType) {
            TYPE_AVATAR -> {
                viewModel.loadAvatarDecorates(cateId) //请求头像装扮的数据
            }
            TYPE_ENTER_ANIM -> {
                viewModel.loadEnterAnimDecorates(cateId) //请求入场动画的数据
            }
        }
    }

    /**
     * 点击 `Item` 选择不同的装扮.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                            view: View, position: Int) {

        (this.view!!.findViewById<RecyclerView>(R.id.rvDecorateList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Clearing all flags before setting one keeps exactly one selected item in this tab's
        // data.
        this.adapter.data.forEach { it.isSelected = false }

        this@DecorateTabFragment.adapter.getItem(position)?.also {
            it.isSelected = true
            decorateViewModel.selectDecorate(it)
        }
        // Only the old row and the new row are rebound. For example, with selectedPosition at 2
        // and a tap on 5, row 2 is refreshed, selectedPosition becomes 5, and row 5 is refreshed.
        // Tapping the same row twice refreshes it twice.
        if (selectedPosition != -1) {
            this.adapter.notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
        this.adapter.notifyItemChanged(position)


    }

    override fun observeLiveData() {
        viewModel.decorateListLiveData().observe(this, Observer {
            showDatalist(it)
        })
    }

    private fun showDatalist(medalCenterBean: MedalCenterBean?) {
        medalCenterBean?.let { bean ->
            if (bean.getDatalist().isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.llRvList).visibility = View.GONE
                view!!.findViewById<CommonEmptyView>(R.id.emptyView).setErrorType(2)
                view!!.findViewById<CommonEmptyView>(R.id.emptyView).visibility = View.VISIBLE
            } else {
                // setNewData replaces the adapter's list with the new data.
                adapter.setNewData(bean.getDatalist())
            }
        }
    }


}
