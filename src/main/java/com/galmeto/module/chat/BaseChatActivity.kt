package com.galmeto.module.chat

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseActivity
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.im.msg.IMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import java.io.File

/**
 * A chat screen: the message list (older pages by pulling down), the input with its send button
 * and actions, the draft kept while away. The view model's conversation comes from the extras
 * "conv_type" and "conv_peer".
 */
abstract class BaseChatActivity<VM : BaseMessageViewModel> : BaseActivity<VM>() {

    lateinit var inputView: ChatInputView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var messageList: RecyclerView
    private val adapter = MessageAdapter()

    override fun requestLayoutId(): Int = R.layout.activity_chat

    /** The screen's own actions, shown after the picture action. */
    open fun getOperateActions(): MutableList<OperateAction> = arrayListOf()

    /** Handles the actions of every chat; true when handled. */
    open fun onOperateAction(item: OperateAction): Boolean {
        if (item.intent.action == OperateActionFactory.ACTION_PICTURE) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE)
            return true
        }
        return false
    }

    fun applyOperateActions(actions: MutableList<OperateAction>) {
        inputView.setOperateActions((listOf(OperateActionFactory.pictureAction) + actions).distinct()) {
            onOperateAction(it)
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        inputView = findViewById(R.id.inputView)
        refreshLayout = findViewById(R.id.refreshLayout)
        messageList = findViewById(R.id.rvMessages)
        messageList.layoutManager = LinearLayoutManager(this)
        messageList.adapter = adapter
        adapter.onLongClick = { showMessageMenu(it) }
        refreshLayout.setOnRefreshListener { viewModel.loadMessages() }
        inputView.setOnSendListener { viewModel.sendText(it) }
        applyOperateActions(getOperateActions())
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        viewModel.loadData()
        if (viewModel.conversationType == TIMConversationType.C2C) {
            viewModel.loadLastMoment()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.msgListLiveData.observe(this, Observer { page ->
            refreshLayout.finishRefresh()
            if (page.isNullOrEmpty()) return@Observer
            val first = adapter.itemCount == 0
            page.forEach { it.onRemoved = adapter::remove }
            adapter.prepend(page)
            if (first) messageList.scrollToPosition(adapter.itemCount - 1)
        })
        viewModel.newMsgLiveData.observe(this, Observer {
            it.onRemoved = adapter::remove
            adapter.append(it)
            messageList.scrollToPosition(adapter.itemCount - 1)
        })
        viewModel.draftMessageLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()) inputView.text = it
        })
    }

    /** Any message can be deleted; none is sent again, as a failed send leaves the list (doSendMessage). */
    private fun showMessageMenu(message: IMMessage<*>) {
        AlertDialog.Builder(this).setItems(arrayOf("删除")) { _, _ ->
            viewModel.deleteMessage(message)
            adapter.remove(message)
        }.show()
    }

    /** Makes peer an IM friend of the user. */
    fun addFriend(peer: String) {
        TIMFriendshipManager.getInstance().addFriend(peer, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}

            override fun onSuccess() {}
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
        // A field the user cannot type in (muted) holds no draft.
        if (inputView.editText.isFocusable) viewModel.saveDraft(inputView.text)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.sendPicFile(localPath(uri))
        }
    }

    /** A picture given as content is copied to the cache first. */
    private fun localPath(uri: Uri): String? {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return uri.path
        val file = File(cacheDir, "chat_pic_${System.currentTimeMillis()}")
        val input = contentResolver.openInputStream(uri) ?: return null
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file.path
    }

    companion object {
        private const val REQUEST_PICTURE = 3101
    }
}
