package com.galmeto.chatinput

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.module.chat.R

/**
 * The chat input: the EditText among its children, an optional send button (id btnSend) and an
 * optional row (id llActions) showing the operate actions.
 */
class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    lateinit var editText: EditText
        private set
    private var sendButton: View? = null
    private var actionRow: ViewGroup? = null

    var text: String
        get() = editText.text.toString()
        set(value) {
            editText.setText(value)
            editText.setSelection(value.length)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        editText = findEditText(this) ?: throw IllegalStateException("ChatInputView holds no EditText")
        sendButton = findViewById(R.id.btnSend)
        actionRow = findViewById(R.id.llActions)
    }

    private fun findEditText(group: ViewGroup): EditText? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is EditText) return child
            if (child is ViewGroup) findEditText(child)?.let { return it }
        }
        return null
    }

    /** The send button hands the non-blank text to listener and empties the field. */
    fun setOnSendListener(listener: (String) -> Unit) {
        sendButton?.setOnClickListener {
            val content = text
            if (content.isNotBlank()) {
                listener(content)
                editText.setText("")
            }
        }
    }

    /** Banned: neither typing nor sending. */
    fun setBanned(banned: Boolean) {
        editText.isEnabled = !banned
        sendButton?.isEnabled = !banned
    }

    /** Shows one button per action in the action row; a tap hands its action to listener. */
    fun setOperateActions(actions: List<OperateAction>, listener: (OperateAction) -> Unit) {
        val row = actionRow ?: return
        row.removeAllViews()
        for (action in actions) {
            val button = TextView(context)
            button.text = action.title
            button.setPadding(24, 12, 24, 12)
            button.setOnClickListener { listener(action) }
            row.addView(button)
        }
    }
}
