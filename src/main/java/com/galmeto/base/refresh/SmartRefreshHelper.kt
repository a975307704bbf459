/*
 * Drives paged loading for a BaseQuickAdapter inside a SmartRefreshLayout. Pull-to-refresh and
 * refresh() request startPage, and scrolling near the end requests currentPage + 1, each through
 * fetcherFuc. The caller must answer every request with onFetchDataFinish or onFetchDataError,
 * which clear isRefreshing and isLoadMoreing. Until then, those flags block further fetches.
 * Results replace or append the adapter's rows, decide whether more pages exist and update the
 * empty view.
 */
package com.galmeto.base.refresh

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.quararen.ut.NetUtil
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SmartRefreshHelper<T>(
    val adapter: BaseQuickAdapter<T, *>,
    private val recycler_view: RecyclerView,
    val refresh_layout: SmartRefreshLayout,
    private val emptyCustomView: IEmptyView?,
    private var eachPageSize: Int,
    private val preLoadNumber: Int,
    private val isNeedLoadMore: Boolean,
    private val fetcherFuc: (Int) -> Unit
) {

    /** 当前页 */
    private var currentPage = 0
    var isRefreshing = false
        private set

    /**
     * Setting startPage also resets currentPage, so set it before the first fetch, because init
     * ran with the default 0.
     */
    var startPage: Int = 0
        set(value) {
            field = value
            currentPage = value
        }
    /**
     * Stays -1 until the first non-null result, then holds the size of the latest page.
     */
    var lastPageSize: Int = -1
        private set

    var isLoadMoreing = false;

    init {
        lastPageSize = -1
        currentPage = startPage
        adapter.setEnableLoadMore(isNeedLoadMore)
        if (isNeedLoadMore) {
            adapter.setPreLoadNumber(preLoadNumber)
            val simpleLoadMoreView = SimpleLoadMoreView()
            adapter.setLoadMoreView(simpleLoadMoreView)
            simpleLoadMoreView.setLoadMoreEndGone(true)
            adapter.setOnLoadMoreListener({ loadMore() }, recycler_view)
        }

        // Only the adapter pages forward; the layout handles pull-down alone.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            // Pull-to-refresh always asks for startPage; only one fetch runs at a time, so a pull
            // while a load-more is pending is finished at once, as refresh() does.
            if (isLoadMoreing) {
                refresh_layout.finishRefresh(true)
                return@setOnRefreshListener
            }
            isRefreshing = true
            fetcherFuc(startPage)
        }
    }

    /**
     * @param data recycler_view的数据
     */
    @JvmOverloads
    fun onFetchDataFinish(data: List<T>?, isNeedLoadMore: Boolean = false) {
        // Finishes the header whichever kind of fetch this result answers.
        refresh_layout.finishRefresh(true)
        if (data != null) {
            lastPageSize = data.size;
            // eachPageSize only grows: if it is 10 and a page brings 15, later pages need 15 items
            // to count as full.
            if (data.size > eachPageSize) {
                eachPageSize = data.size
            }
            if (isLoadMoreing) {
                // An empty load-more page leaves currentPage unchanged, so the next load-more asks
                // for the same page number again.
                if (!data.isEmpty()) {
                    ++currentPage
                    adapter.addData(data)
                }
            } else {
                currentPage = startPage
                adapter.setNewData(data)
            }
            if (isNeedLoadMore) {
                adapter.loadMoreComplete()
            } else {
                // With eachPageSize 20, a 20-item page keeps load-more open, while a 12-item or
                // empty page ends it. A true isNeedLoadMore argument skips this check.
                if (data.size >= eachPageSize && !data.isEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd(isRefreshing)
                }
            }
        }
        // Also runs when data is null, so the empty view and the flags are reset in every case.
        refreshEmptyView(2);
        isLoadMoreing = false;
        isRefreshing = false;

    }

    fun onFetchDataError() {
        // A failed refresh fails the header; a failed load-more shows the adapter's fail footer.
        if (isRefreshing) {
            refresh_layout.finishRefresh(false)
        } else {
            adapter.loadMoreFail()
        }
        if (!NetUtil.isNetworkConnected(recycler_view.context)) {
            refreshEmptyView(1)
        } else {
            refreshEmptyView(2)
        }
        isLoadMoreing = false;
        isRefreshing = false;
    }

    /**
     * 刷新空布局
     * @param type 空布局类型
     */
    fun refreshEmptyView(type: Int) {
        // Type 3 replaces the requested type whenever the adapter already holds rows.
        if (adapter.data.isEmpty() && adapter.itemCount == 0) {
            emptyCustomView?.setErrorType(type)
        } else {
            emptyCustomView?.setErrorType(3)
        }
    }


    /**
     * 加载更多
     */
    private fun loadMore() {
        // Prevents overlapping requests; the flag stays set until the caller reports finish or
        // error.
        if (isRefreshing || isLoadMoreing) {
            return
        }
        isLoadMoreing = true;
        fetcherFuc(currentPage + 1)
    }

    /**
     * 刷新
     */
    fun refresh() {
        // A refresh during another fetch is dropped, and the header is closed so it does not keep
        // spinning.
        if (isRefreshing || isLoadMoreing) {
            refresh_layout.finishRefresh(true)
            return
        }
        isRefreshing = true
        // Triggers the refresh listener set in init, which calls fetcherFuc(startPage).
        refresh_layout.autoRefresh()

    }

}
