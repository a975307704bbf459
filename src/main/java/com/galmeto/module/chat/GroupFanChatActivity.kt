/*
 * Runs a group fan-chat screen opened through the "/message/fanoOficial" route, with three routed
 * values injected in initView. Before the view model loads chat info and the message list
 * auto-refreshes, the screen applies to join the IM group named by peerId; it quits that group
 * when destroyed. Observers on the view model switch the text field between a muted and a normal
 * state. inputEnabled records the mute from bannedLiveData so that onOperateAction can block
 * actions while muted.
 */
package com.galmeto.module.chat

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.utils.Utility
import com.galmeto.chatinput.bean.OperateAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import kotlinx.android.synthetic.main.chat_chat_detail_title.*
import kotlin.jvm.JvmField

@Route(path = "/message/fanoOficial")
class GroupFanChatActivity : BaseChatActivity<GroupChatViewModel>() {

    /**
     * Filled from the "auid" extra by ARouter injection. It is parsed as an Int for loadChatInfo
     * and passed on to the manager page under "auidd".
     */
    @JvmField
    @Autowired(name = "auid")
    var autoUid = "0"
    /**
     * IM group id: joined in initView and quit in onDestroy.
     */
    @JvmField
    @Autowired(name = "conv_peer")
    var peerId = "0"

    /**
     * Written into the chat name view each time chat info arrives.
     */
    @JvmField
    @Autowired(name = "auidname")
    var peerName = "0"

    /**
     * Only the bannedLiveData observer changes this flag; onOperateAction reads it.
     */
    var inputEnabled = true

    override fun requestLayoutId(): Int {

        return R.layout.chat_chat_detail_title
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.groupDetailLiveData.observe(this, Observer {
            // A null group detail is ignored and the title stays unchanged.
            it?.let {
                title = it.groupName
            }
        })
        viewModel.secondLiveData.observe(this, Observer { })

        //禁言
        viewModel.bannedLiveData.observe(this, Observer { banned ->
            if (banned) {
                // Muted: hide the keyboard, make the field unfocusable, replace its text with the
                // mute notice and clear inputEnabled.
                SoftInputUtil.hideSoftInput(tv_send)
                setEditTextEnabled(tv_send, false)
                tv_send.setText("您已被禁言")
                inputEnabled = false
            } else {
                // Unmuted: restore focus, clear the notice text and put the placeholder hint back.
                setEditTextEnabled(tv_send, true)
                tv_send.setText("")
                inputEnabled = true
                tv_send.hint = "说点什么吧..."
            }
        })

        viewModel.unBannedLiveData.observe(this, Observer {
            // Only resets the input view's banned flag; the text field is left as it is.
            inputView.setBanned(false)
        })

        viewModel.chatInfoLiveData.observe(this, Observer {
            tv_chatname.setText(peerName)
            // For example, online = 12 shows "（在线12人）".
            tv_online.setText("（在线${it.online}人）")
            // 1 shows the manager button and 0 hides it. Any other value leaves its visibility
            // unchanged.
            when (it.is_anchor()) {
                0 -> {
                    img_manager.visibility = android.view.View.GONE
                }
                1 -> {
                    img_manager.visibility = android.view.View.VISIBLE
                }
            }
            // nowords 1 mutes the field like the banned branch but does not change inputEnabled.
            // nowords 0 only restores focusability and keeps the current text.
            when (it.nowords) {
                0 -> {
                    setEditTextEnabled(tv_send, true)
                }
                1 -> {
                    SoftInputUtil.hideSoftInput(tv_send)
                    setEditTextEnabled(tv_send, false)
                    tv_send.setText("您已被禁言")
                }
            }

        })
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Injection must run first; otherwise autoUid and peerId still hold "0" when loadChatInfo
        // and joinInGroup read them.
        ARouter.getInstance().inject(this)
        viewModel.loadChatInfo(autoUid.toInt())
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        joinInGroup(peerId)
        img_manager.setOnClickListener {
            val postcard = ARouter.getInstance().build("/fan/manager").withString("auidd", autoUid)
            PRouter.navigate(this, postcard)
        }
        img_back.setOnClickListener { finish() }
        // The IME send key sends the message and consumes the event. Other actions return false so
        // they keep their default handling.
        tv_send.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage()
                true
            } else {
                false
            }
        }
    }

    /**
     * Toggles focusability and clickability together. The view is not disabled, so its text can
     * still be set in code.
     */
    private fun setEditTextEnabled(editText: EditText, enable: Boolean) {
        if (!enable) {
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.isClickable = false
        } else {//恢复editText的原始方法
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.isClickable = true
        }
    }

    private fun sendMessage() {
        val content = tv_send.text.toString()
        // Whitespace-only input is rejected, but the untrimmed text is sent (" hi " goes out as "
        // hi "). The keyboard is closed in both branches.
        if (!TextUtils.isEmpty(content.trim())) {//消息不为空
            viewModel.sendText(content)
            tv_send.setText("")
            tv_send.clearFocus()
        } else {//消息为空
            ToastUtil.show(this, "请输入内容")
        }
        //关闭软键盘
        Utility.closeKeybord(tv_send, this)
    }

    override fun getOperateActions(): MutableList<OperateAction> {
        // Only the fan-chat action is offered.
        return arrayListOf<OperateAction>(OperateActionFactory.fanChatAction)
    }

    override fun onOperateAction(item: OperateAction): Boolean {
        // A muted user sends nothing, pictures neither.
        if (!inputEnabled) {
            ToastUtil.show(this, "您已被禁言")
            return true
        }
        if (super.onOperateAction(item)) {
            return true
        }
        return false
    }

    private fun joinInGroup(conversationId: String) {
        // Applies with an empty message. Both callbacks are empty, so the outcome is not reported.
        TIMGroupManager.getInstance().applyJoinGroup(conversationId, "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves the same group that initView joined, after the base class has run its own
        // teardown.
        TIMGroupManager.getInstance().quitGroup(peerId, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * The custom title layout supplies its own back button.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
}
