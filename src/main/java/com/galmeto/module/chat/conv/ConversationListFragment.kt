/*
 * Lists the C2C conversations that TIMManager holds. Any change to the unread count reloads them,
 * and resuming the page forces such a change. Rows show a nickname cached in nicknames, or the
 * peer id while the user repository call runs. When a nickname answer arrives, every row is
 * rebound. A tap routes to the private chat with the conversation's type and peer.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.R
import com.galmeto.module.chat.UnreadMsgHelper
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * The messages page: the private conversations, newest first, each with the peer's nickname, its
 * last message and unread count; a tap opens the chat. Refreshed when shown and on every new message.
 */
class ConversationListFragment : SimpleBaseFragment() {
    private val adapter = ConversationAdapter()
    private var emptyView: View? = null
    /** The peers' nicknames from the server, as the private chat's title shows them. */
    private val nicknames = mutableMapOf<String, String>()

    override fun requestLayoutId(): Int = R.layout.fragment_conversation_list

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
        val list = rootView!!.findViewById<RecyclerView>(R.id.rvConversations)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        emptyView = rootView.findViewById(R.id.tvConvEmpty)
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun observeLiveData() {
        // The count's value is unused; each posted count, from a new message or from onResume,
        // only triggers a full reload.
        UnreadMsgHelper.getInstance().unreadCountLiveData.observe(viewLifecycleOwner, Observer { reload() })
    }

    override fun onResume() {
        super.onResume()
        // Posting a fresh count runs reload through the observer, so the list is current whenever
        // the page is shown.
        UnreadMsgHelper.getInstance().refreshUnreadCount()
    }

    private fun reload() {
        // A conversation without a last message sorts as timestamp 0, so it goes to the end.
        val conversations = TIMManager.getInstance().conversationList
            .filter { it.type == TIMConversationType.C2C }
            .sortedByDescending { TIMConversationExt(it).lastMsg?.timestamp() ?: 0 }
        adapter.setData(conversations)
        // The empty view shows only when there is no C2C conversation.
        emptyView?.visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
    }

    @SuppressLint("CheckResult")
    private fun loadNickname(peer: String) {
        // A null nickname stores the peer id itself. A failed call stores nothing, so the peer id
        // stays as the name.
        ReposityManager.getInstance().getReposity(UserReposity::class.java).getUinfo(peer, UserInfoManager.getUserId())
            .subscribe({ nicknames[peer] = it.nickname ?: peer; adapter.notifyDataSetChanged() }, {})
    }

    private fun openChat(peer: String) {
        // conv_type and conv_peer are the extras the private chat is opened with.
        val postcard = ARouter.getInstance().build("/message/private_chat")
            .withSerializable("conv_type", TIMConversationType.C2C)
            .withString("conv_peer", peer)
        PRouter.navigate(activity, postcard)
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<ConversationAdapter.Holder>() {
        /**
         * setData replaces this list as a whole and rebinds every row.
         */
        private var items: List<TIMConversation> = emptyList()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tvConvName)
            val last: TextView = view.findViewById(R.id.tvConvLast)
            val unread: TextView = view.findViewById(R.id.tvConvUnread)
        }

        fun setData(conversations: List<TIMConversation>) {
            items = conversations
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val conversation = items[position]
            val ext = TIMConversationExt(conversation)
            val unread = ext.unreadMessageNum
            // Until a nickname is cached, the row shows the peer id, and also starts a request for
            // that peer.
            holder.name.text = nicknames[conversation.peer] ?: conversation.peer.also { loadNickname(it) }
            // If the last message is missing or IMMessage.from gives null, the line is empty.
            holder.last.text = ext.lastMsg?.let { IMMessage.from(it)?.summary() }
                ?.let { EmotionHelper.getInstance().replaceEmotions(it) } ?: ""
            holder.unread.text = unread.toString()
            // The badge is hidden at zero unread.
            holder.unread.visibility = if (unread > 0) View.VISIBLE else View.GONE
            // The click holds this row's peer as it was at bind time.
            holder.itemView.setOnClickListener { openChat(conversation.peer) }
        }
    }
}
