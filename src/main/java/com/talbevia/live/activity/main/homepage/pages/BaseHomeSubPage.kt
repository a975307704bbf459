package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.R
import java.io.Serializable

/**
 * A sub page of the live home: a list of rooms of one kind (its page key, the tag
 * HomeSubPageViewModel.loadLiveList takes), loaded when the page is first shown, and room entry
 * (blacklist notice, secret-room password, then the live room).
 */
abstract class BaseHomeSubPage<VM : HomeSubPageViewModel> : BaseFragment<VM>() {

    companion object {
        /** Set by the home tab's repeat tap: the next load scrolls the page back to the top. */
        @JvmStatic
        var autoScroll = false
    }

    interface RefreshListener {
        fun onRefresh(isHasData: Boolean)
        fun onScrollTop(awayFromTop: Boolean) {}
    }

    private var listener: RefreshListener? = null
    val refreshListener: RefreshListener?
        get() = listener

    fun setRefreshListener(listener: RefreshListener) {
        this.listener = listener
    }

    private var listAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>? = null
    private var refreshHelper: SmartRefreshHelper<LiveModel>? = null
    private var needScrollTop = false
    private var fetched = false

    /** The tag of the rooms this page lists ("rm", "gz", "rb", "lt", ...). */
    open fun getPageType(): String = ""

    open fun setPageType(value: String) {}

    open fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = getListAdapter()

    open fun getListAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = listAdapter!!

    override fun requestLayoutId(): Int = R.layout.layout_home_sub_page

    /** Creates the list adapter once and, where the page has them, joins pull-to-refresh and the empty view. */
    fun prepareView() {
        if (listAdapter == null) listAdapter = createAdapter()
        val root = view ?: return
        val recycler = root.findViewById<RecyclerView>(R.id.recycler_view)
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (refreshHelper == null && recycler != null && refresh != null) {
            refreshHelper = SmartRefreshHelper(listAdapter!!, recycler, refresh,
                root.findViewById<CommonEmptyView>(R.id.emptyView), 0, 0, false) { refreshData() }
        }
    }

    override fun initView(rootView: View?) {
        prepareView()
    }

    override fun onResume() {
        super.onResume()
        if (!fetched) {
            fetched = true
            lazyFetcher(null)
        }
    }

    open fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadLiveList(getPageType())
    }

    open fun refreshData() {
        lazyFetcher(null)
    }

    /** Reloads the page, scrolling back to the top when the home tab asked for it. */
    fun refreshPage() {
        if (autoScroll) {
            autoScroll = false
            needScrollTop = true
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
        }
        refreshData()
    }

    fun isNeedScrollTop(): Boolean = needScrollTop

    fun setNeedScrollTop(needScrollTop: Boolean) {
        this.needScrollTop = needScrollTop
    }

    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(this, Observer {
            val helper = refreshHelper
            if (helper != null) helper.onFetchDataFinish(it) else listAdapter?.setNewData(it?.toMutableList())
        })
        viewModel.anchorErrorLiveData.observe(this, Observer { refreshHelper?.onFetchDataError() })
        viewModel.entenModelLiveData.observe(this, Observer { it?.let { wrap -> gotoRoom(wrap) } })
        viewModel.blackDialogLiveData.observe(this, Observer { onBlacklisted() })
        viewModel.showSecretDialogLiveModel.observe(this, Observer { it?.let { model -> showSecretDialog(model) } })
    }

    /** Opens the live room with the rooms of this page as the room list. */
    open fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val list = ArrayList<LiveModel>(listAdapter?.data ?: emptyList())
        PRouter.navigate(
            context,
            ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.entenModel)
                .withString("fromType", getPageType())
                .withBoolean("inFromFirstCharge", ConstantCacha.inFromFirstCharge)
                .withSerializable("ROOM_LIST", list as Serializable)
        )
    }

    fun onBlacklisted() {
        CommonTipDialog.newInstance("提示", "你已被主播拉黑，无法进入直播间", false, "确定").show(supportFM)
    }

    /** Asks for the room's password, then enters with it. */
    fun showSecretDialog(model: LiveModel) {
        val input = EditText(requireContext())
        input.id = R.id.etSecret
        input.hint = "请输入房间密码"
        AlertDialog.Builder(requireContext())
            .setTitle("密码房")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("进入") { _, _ -> viewModel.enterLiveRoomWithSecret(model, input.text.toString()) }
            .show()
    }

    /** Two-column grid spacing of the hot page's top and bottom lists. */
    class ReItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = ViewUtil.dp2px(4.5f)
            val position = parent.getChildAdapterPosition(view)
            if (position % 2 == 0) outRect.set(space * 2, space, space, space)
            else outRect.set(space, space, space * 2, space)
        }
    }

    /** Two-column grid spacing of a main list whose position 0 is a full-width header. */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) return
            val space = ViewUtil.dp2px(4.5f)
            if (position % 2 == 1) outRect.set(space * 2, space * 2, space, 0)
            else outRect.set(space, space * 2, space * 2, 0)
        }
    }
}
