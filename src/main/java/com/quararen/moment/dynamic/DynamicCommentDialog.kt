/*
 * Shows a moment's comments in pages and sends new ones. All requests go through the DynamicVm of
 * the parent fragment, so the dialog must be shown as a child of a fragment that owns that view
 * model. load fetches page cpi. Page 0 replaces the list and the title, and later pages are
 * appended. page remembers the last page that was loaded, and load-more asks for the next one. A
 * successful send clears the input and reloads page 0 with added = 1, which is the only path that
 * calls the count listener.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.moment.R

/**
 * The comments of a moment, newest first and paged, with a box to send one. After each comment
 * sent the list starts again and the listener hears (1, the new total).
 */
class DynamicCommentDialog : BaseDialogFragment() {

    /**
     * It can be dismissed by the user and sits at the bottom of the screen.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        /**
         * authid and type are sent unchanged with every comment load and send.
         */
        fun newInstance(authid: String, type: String): DynamicCommentDialog {
            val dialog = DynamicCommentDialog()
            dialog.arguments = Bundle().apply {
                putString("authid", authid)
                putString("type", type)
            }
            return dialog
        }
    }

    private var commentCountListener: ((addNum: Int, totalNum: Int) -> Unit)? = null
    /**
     * The last page that was loaded, starting at 0. It advances only when a page brings comments.
     */
    private var page = 0
    private lateinit var viewModel: DynamicVm

    private val adapter = object : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_dynamic_comment) {
        override fun convert(helper: BaseViewHolder, item: CommentBean) {
            helper.setText(R.id.tvName, item.nickname)
            helper.setText(R.id.tvContent, item.content)
        }
    }

    fun setCommentCountListener(listener: (addNum: Int, totalNum: Int) -> Unit) {
        commentCountListener = listener
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_dynamic_comment

    /**
     * A missing argument gives an empty string.
     */
    private fun authid() = requireArguments().getString("authid", "")

    private fun type() = requireArguments().getString("type", "")

    override fun init() {
        // requireParentFragment throws when there is no parent fragment. Sharing the parent's view
        // model keeps the list and the dialog on the same DynamicVm.
        viewModel = ViewModelProvider(requireParentFragment()).get(DynamicVm::class.java)
        val root = requireView()
        val list = root.findViewById<RecyclerView>(R.id.rvComment)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Load-more asks for the page after the last loaded one and does not notify the count
        // listener.
        adapter.setOnLoadMoreListener({ load(page + 1, 0) }, list)
        val input = root.findViewById<EditText>(R.id.etComment)
        root.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            val content = input.text.toString().trim()
            // Input that is empty after trimming is not sent.
            if (content.isEmpty()) return@setOnClickListener
            // The callback is tied to this dialog's lifecycle through LifeCircleCall. On success
            // the list starts again from page 0.
            viewModel.sendComment(authid(), type(), content, LifeCircleCall<CommentBean>(this) {
                input.setText("")
                load(0, 1)
            })
        }
        load(0, 0)
    }

    /** Loads page [cpi]; the first page replaces the list and shows the total, told with [added]. */
    private fun load(cpi: Int, added: Int) {
        viewModel.loadComments(authid(), type(), cpi, LifeCircleCall(this) {
            if (cpi == 0) {
                // The page is copied into a new ArrayList before it is handed to the adapter.
                adapter.setNewData(ArrayList(it.list))
                requireView().findViewById<TextView>(R.id.tvCommentTitle).text = getString(R.string.moment_comment_title, it.total)
                // added is positive only after a send, so plain loads never notify the listener.
                // The listener gets the server's total, not a locally counted one.
                if (added > 0) commentCountListener?.invoke(added, it.total)
            } else if (it.list.isNotEmpty()) {
                adapter.addData(it.list)
            }
            // For example, with page 2, load-more asks for 3. If page 3 is empty, page stays 2.
            // Page 0 always resets it.
            if (cpi == 0 || it.list.isNotEmpty()) page = cpi
            // An empty page, including an empty first page, ends load-more. A non-empty page lets
            // load-more run again.
            if (it.list.isEmpty()) adapter.loadMoreEnd(false) else adapter.loadMoreComplete()
        })
    }
}
