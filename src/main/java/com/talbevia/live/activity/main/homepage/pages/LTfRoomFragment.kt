/*
 * Shows the "lt" home tab of live rooms: a header of three host slots above a two-column grid,
 * with an empty view when the list is empty. setViewData builds the adapters, the header and the
 * click handlers, and asks the view model for the list. observeLiveData then gives the first three
 * rooms of each list to topAdapter and the rest to gridAdapter, while fullListAdapter keeps all of
 * them. A click on a slot or a grid cell goes to viewModel.enterLiveRoom. The wrapped result comes
 * back through entenModelLiveData to enterRoom, which routes to the viewer room with the full room
 * list. Click handlers and the observer read the adapters' current data, so they act on the latest
 * list.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.SquareRoundImageView

import java.io.Serializable

class LTfRoomFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    /**
     * Header slot views, where the number suffix matches the index in topAdapter.data (no suffix
     * is 0, then 1 and 2) that the slot's click handler and cover load use.
     */
    private var coverImage: SquareRoundImageView? = null
    private var coverImage1: SquareRoundImageView? = null
    private var coverImage2: SquareRoundImageView? = null
    private var hostFrame: FrameLayout? = null
    private var hostFrame1: FrameLayout? = null
    private var hostFrame2: FrameLayout? = null
    private var anchorName: TextView? = null
    private var anchorName1: TextView? = null
    private var anchorName2: TextView? = null
    private var rootLayout: LinearLayout? = null
    private var allRooms: ArrayList<LiveModel> = ArrayList()
    private var topRooms: ArrayList<LiveModel> = ArrayList()
    private var restRooms: ArrayList<LiveModel> = ArrayList()


    /**
     * The layout must provide recycler_view and emptyView, which setViewData and the observer look
     * up by id.
     */
    override fun requestLayoutId() = R.layout.layout_chat_recyclerview

    override fun initView(rootView: View?) {
    }

    override fun initData(argments: Bundle?) {

    }

    /**
     * The same string is sent as fromType in enterRoom and is the value its gz check compares
     * against.
     */
    override fun getPageType() = "lt"


    @SuppressLint("CutPasteId")
    override fun setViewData(savedInstanceState: Bundle?) {
        // Only the request is sent here; its result arrives through anchorLiveData in
        // observeLiveData.
        viewModel.loadLiveList("lt")
        allRooms = ArrayList()
        topRooms = ArrayList()
        restRooms = ArrayList()
        // Both adapters are replaced by new, empty instances, so any data set on the earlier ones
        // is dropped.
        topAdapter = MkfRoomAdapter()
        gridAdapter = MkfRoomAdapter()
        // A span count of 2 gives the two columns that GridItemDecoration's parity rule assumes.
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = gridAdapter
        // The header is inflated against the RecyclerView with attachToRoot false, so it gets
        // layout params but is attached only through addHeaderView.
        val headerView = LayoutInflater.from(context).inflate(
            R.layout.layout_chat_header,
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            false
        )
        coverImage = headerView.findViewById<SquareRoundImageView>(R.id.ivCover)
        coverImage1 = headerView.findViewById<SquareRoundImageView>(R.id.ivCover1)
        coverImage2 = headerView.findViewById<SquareRoundImageView>(R.id.ivCover2)
        rootLayout = headerView.findViewById<LinearLayout>(R.id.llRoot)
        anchorName = headerView.findViewById<TextView>(R.id.tvAnchorName)
        anchorName1 = headerView.findViewById<TextView>(R.id.tvAnchorName1)
        anchorName2 = headerView.findViewById<TextView>(R.id.tvAnchorName2)
        hostFrame = headerView.findViewById<FrameLayout>(R.id.flHost)
        hostFrame1 = headerView.findViewById<FrameLayout>(R.id.flHost1)
        hostFrame2 = headerView.findViewById<FrameLayout>(R.id.flHost2)


        coverImage?.layoutParams?.apply {
            // This is integer math: 2.8.toInt() is 2, so a 1080-px-wide screen gives 1080 / 3 * 2
            // = 720 px; only the first cover is resized.
            this.height = ScreenUtils.getScreenWidth(mContext) / 3 * 2.8.toInt()
        }

        // As a header it sits at layout position 0, which shifts the grid items to start at 1.
        gridAdapter.addHeaderView(headerView)

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(GridItemDecoration())
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setEmptyIcon(R.drawable.moments_img_blank)
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).setEmptyTips("主播正在精心准备中，先去热门逛逛吧~")

        // Grid cells hold only the rooms after the first three, so the clicked room is read from
        // gridAdapter and not from fullListAdapter.
        gridAdapter.setOnItemClickListener { adapter, view, position ->
            val liveModel = gridAdapter.data[position]
            viewModel.enterLiveRoom(liveModel)
        }

        // The index is the slot number; a slot without a room in topAdapter does nothing.
        hostFrame?.setOnClickListener {
            val host = topAdapter.data.getOrNull(0) ?: return@setOnClickListener
            viewModel.enterLiveRoom(host)
        }

        hostFrame1?.setOnClickListener {
            val host = topAdapter.data.getOrNull(1) ?: return@setOnClickListener
            viewModel.enterLiveRoom(host)
        }

        hostFrame2?.setOnClickListener {
            val host = topAdapter.data.getOrNull(2) ?: return@setOnClickListener
            viewModel.enterLiveRoom(host)
        }
    }

    /**
     * Builds the room list for the viewer route from fullListAdapter and hands over the model to
     * open; in this file it is called only from the entenModelLiveData observer.
     */
    fun enterRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // The list is copied so the "gz" filter never changes fullListAdapter's data.
        val listContainer = ArrayList<LiveModel>(fullListAdapter.data)
        val roomList = ArrayList<LiveModel>()
        // For the "gz" type only rooms that are currently live are passed on
        if (getPageType() == "gz") {
            listContainer.forEach {
                if (it.online_live == "1") {
                    roomList.add(it)
                }
            }
        } else {
            roomList.addAll(listContainer)
        }
        // The casts throw ClassCastException if either model does not implement the interface; a
        // route failure is only logged with its path, and success does nothing.
        PRouter.navigate(
            context,
            ARouter.getInstance()
                .build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel as Parcelable)
                .withSerializable("entenModel", data.entenModel as Serializable)
                .withSerializable("fromType", getPageType())
                .withSerializable("ROOM_LIST", roomList), object : PRouterCallBack {
                override fun onSuccess() {

                }

                override fun onError(type: PRouterCallBack.TYPE?, path: String?) {
                    LogUtil.e(path)
                }
            })
    }

    override fun observeLiveData() {
        // Each new list replaces the data of all three adapters, and the order of rooms from the
        // view model decides which three go to the header.
        viewModel.anchorLiveData.observe(this, Observer<List<LiveModel>> {
            allRooms.clear()
            topRooms.clear()
            restRooms.clear()
            // The header takes up to three rooms and the grid the rest; with three or fewer, the
            // grid is empty, and with none the empty view shows.
            topAdapter.setNewData(it.take(3))
            gridAdapter.setNewData(it.drop(3))
            view?.findViewById<CommonEmptyView>(R.id.emptyView)?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            // fullListAdapter keeps the full list, top three included, so ROOM_LIST in enterRoom and
            // getListAdapter() cover every room in server order.
            fullListAdapter.setNewData(it)
            fullListAdapter.notifyDataSetChanged()
            topAdapter.notifyDataSetChanged()
            gridAdapter.notifyDataSetChanged()

            // Covers are filled in the same 0..2 order as the header click handlers; a slot without
            // a room gets the placeholder and no name.
            ImageLoader.with(mContext).load(topAdapter.data.getOrNull(0)?.host?.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(coverImage)

            ImageLoader.with(mContext).load(topAdapter.data.getOrNull(1)?.host?.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(coverImage1)

            ImageLoader.with(mContext).load(topAdapter.data.getOrNull(2)?.host?.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(coverImage2)

            anchorName?.text = topAdapter.data.getOrNull(0)?.host?.username
            anchorName1?.text = topAdapter.data.getOrNull(1)?.host?.username
            anchorName2?.text = topAdapter.data.getOrNull(2)?.host?.username
        })
        // A load error only dismisses the loading dialog; the previous list stays on screen.
        viewModel.anchorErrorLiveData.observe(this,CancelLoadingObserver)
        // Null wraps are skipped, so a cleared value opens nothing.
        viewModel.entenModelLiveData.observe(this, Observer<HomeSubPageViewModel.EnterRoomWrap?> { data ->
            data?.let {
                enterRoom(data)
            }
        })
        viewModel.blackDialogLiveData.observe(this, Observer<Unit> {
            onBlacklisted()
        })
        // Null models are ignored before the dialog is shown.
        viewModel.showSecretDialogLiveModel.observe(this, Observer<LiveModel> {
            it?.let { liveModel -> showSecretDialog(liveModel) }
        })
    }

    /**
     * topAdapter is never attached to a RecyclerView here; it only holds the header rooms that the
     * slot click handlers and cover loads read.
     */
    private var gridAdapter: MkfRoomAdapter = MkfRoomAdapter()
    private var topAdapter: MkfRoomAdapter = MkfRoomAdapter()


    /**
     * It is created on first use and never replaced, unlike the other two adapters, so
     * getListAdapter returns the same instance across setViewData calls.
     */
    val fullListAdapter by lazy { MkfRoomAdapter() }

    override fun getListAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = fullListAdapter

    override fun setPageType(value: String) {

    }

    /**
     * Gives grid cells uneven side insets so that the outer edges and the middle gap between the
     * columns are each 2 × dpNum wide.
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            // The layout position includes the full-width header at 0, so left-column items sit at
            // odd positions.
            val position = params.viewLayoutPosition
            // With dpNum = 9, an odd position gets left 18, top 18, right 9, bottom 0. An even
            // position gets left 9, top 18, right 18. Each pair together spans 27 across.
            val dpNum = ViewUtil.dp2px(4.5f)
            // The header at position 0 takes the even branch too, so it gets dpNum on the left and
            // 2 × dpNum on the top and right.
            val parity = position % 2
            // Odd positions (left column) get the wider left inset, even positions the wider right inset
            if(parity==1){
                outRect.set(dpNum * 2, dpNum * 2, dpNum, 0)
            }else{
                outRect.set(dpNum, dpNum * 2, dpNum * 2, 0)
            }
        }
    }
}
