/*
 * Connects the list's view model to its adapter, refresh helper and room entry, and starts videos
 * on its own as the list scrolls. The fragment's flow has these steps. initView ties the gift
 * helper to the lifecycle and puts an AutoPlayTool on the list. observeLiveData then creates
 * enterRoomVm and routes each LiveData into dynamicAdapter or smartRefreshHelper. The adapter and
 * layout manager are lazy. They are built on first use and then kept for the fragment's life,
 * across destroyed views. So the adapter's first use must come after the fragment is attached,
 * because it calls requireContext.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.refresh.SmartRefreshHelper
import com.quararen.prouter.PRouter

/**
 * A list of plain moment rows (DynamicAdapter, from createAdapter). Subclasses give the views and
 * the SmartRefreshHelper, whose pages answer through the view model's moment list: a page ending
 * with last_id "-1" is the last one, a failed page (null) is reported as an error.
 */
abstract class AbsDynamicFragment<T : DynamicVm> : BaseFragment<T>() {

    abstract val mRecyclerView: RecyclerView
    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    /** Where gift animations of the rows play. */
    abstract val bigGiftContainer: ViewGroup

    /**
     * This is set in observeLiveData. The adapter's room-entry callback reads it, so a tap that
     * reaches that callback before observeLiveData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var enterRoomVm: EnterRoomVm

    private val linearLayoutManager by lazy { LinearLayoutManager(context) }

    /**
     * Built on first access, which happens in initView. So bigGiftContainer must already be
     * available by then.
     */
    private val outGiftAniHelper by lazy { OutGiftAniHelper(bigGiftContainer) }

    private val dynamicAdapter by lazy {
        // The callback receives a row's model and converts its uid string with toInt. A uid that
        // is not a decimal number throws NumberFormatException.
        createAdapter(
            requireContext(),
            this,
            { enterRoomVm.startEnterRoom(it.uid.toInt()) },
            viewModel,
            linearLayoutManager,
            childFragmentManager,
            outGiftAniHelper,
            false
        )
    }

    fun getLayoutManager(): LinearLayoutManager = linearLayoutManager

    fun getAdapter(): DynamicAdapter? = dynamicAdapter

    override fun initView(rootView: View?) {
        // Registering the helper as a lifecycle observer lets it follow the fragment's lifecycle
        // events. Touching it here is also what creates it.
        lifecycle.addObserver(outGiftAniHelper)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each listener holds its own tool. A row needs at least 60% of its player's height on
            // screen, and at most one row plays at a time. For example, a 500 px player with 300
            // px visible gives 300 * 100 / 500 = 60, so it qualifies.
            val autoPlayTool = AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Rows are chosen only when the list comes to rest. While the list is moving,
                // onScrolled only stops rows that fall below the visible share.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) autoPlayTool.playWhenIdle(recyclerView)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                autoPlayTool.onScrolling()
            }
        })
    }

    override fun observeLiveData() {
        enterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        enterRoomVm.setSupportFM(supportFM)
        // Null values are ignored. A non-null value opens the viewer room with the model's live
        // and enter data and an empty room list.
        enterRoomVm.entenModelLiveData.observe(this, Observer {
            if (it != null) {
                PRouter.navigate(
                    context,
                    ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel)
                        .withSerializable("entenModel", it.entenModel)
                        .withSerializable("ROOM_LIST", ArrayList<Any>()),
                    null
                )
            }
        })
        viewModel.getMomentListLiveData().observe(this, Observer {
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                // The second argument says whether another page may follow. For example, last_id
                // "-1" gives false, and the helper stops asking for more pages.
                smartRefreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
            }
        })
        viewModel.getDeletedMomentLiveData().observe(this, Observer { deleted ->
            val index = dynamicAdapter.data.indexOfFirst { it.authid == deleted.authid }
            if (index >= 0) dynamicAdapter.remove(index)
        })
        viewModel.getFollowedPositionLiveData().observe(this, Observer {
            dynamicAdapter.getItem(it)?.let { model ->
                model.isfollow = true
                // The value is a data index. Adapter positions count header views first, so with
                // one header, data index 3 is redrawn at adapter position 4. getItem returns null
                // for an out-of-range index, and then nothing happens.
                dynamicAdapter.notifyItemChanged(it + dynamicAdapter.headerLayoutCount)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout manager outlives the view; the old list lets it go so the next view's list can take it.
        mRecyclerView.layoutManager = null
    }
}
