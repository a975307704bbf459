/*
 * Keeps the chat's messages in one list that only this adapter changes. prepend puts a loaded page
 * of older messages on top, append adds a new one at the bottom, and remove drops one found by
 * equality. Each of them tells RecyclerView exactly which range changed. The view type from isSelf
 * picks the layout, and binding shows the message's summary with emoticons replaced.
 */
package com.galmeto.module.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage

/** The messages of a chat, oldest first: the user's own on the right, the others' on the left. */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
    private val messages = mutableListOf<IMMessage<*>>()

    /** A long press on a message. */
    var onLongClick: ((IMMessage<*>) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.tvContent)
    }

    fun getMessages(): List<IMMessage<*>> = messages

    /** Older messages go on top. */
    fun prepend(page: List<IMMessage<*>>) {
        messages.addAll(0, page)
        // A 20-message page moves the old first item to position 20, so the inserted range starts
        // at 0.
        notifyItemRangeInserted(0, page.size)
    }

    fun append(message: IMMessage<*>) {
        messages.add(message)
        notifyItemInserted(messages.size - 1)
    }

    fun remove(message: IMMessage<*>) {
        // indexOf matches by equals; a message that is not in the list changes nothing.
        val index = messages.indexOf(message)
        if (index >= 0) {
            messages.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount() = messages.size

    /**
     * Type 1 must match the self layout chosen in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = if (messages[position].isSelf) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.item_chat_msg_self else R.layout.item_chat_msg_other
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        holder.content.text = EmotionHelper.getInstance().replaceEmotions(message.summary())
        // The listener holds the message bound here, and returning true consumes the long press.
        holder.itemView.setOnLongClickListener {
            onLongClick?.invoke(message)
            true
        }
    }
}
