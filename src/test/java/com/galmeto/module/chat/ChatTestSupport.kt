package com.galmeto.module.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.im.IMManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in of seed user 10021 (app session and IM) and small readers of the chat screens. */
object ChatTestSupport {
    const val ME = "10021"

    /** The app session of 10021, then the IM login the app runs; the IM store starts empty. */
    fun signIn() {
        TIMManager.getInstance().login("nobody", "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
        EnvironmentConfig.onLogin(LoginModel().apply {
            uid = ME
            token = "token-$ME"
        })
        IMManager.getInstance().init(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun chatIntent(cls: Class<*>, type: TIMConversationType, peer: String): Intent =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("conv_type", type).putExtra("conv_peer", peer)

    fun textMessage(text: String) = TIMMessage().apply { addElement(TIMTextElem().also { it.text = text }) }

    /** The texts the view tree shows once laid out on a 1080x1920 screen. */
    fun texts(view: View): List<String> {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return shown(view)
    }

    private fun shown(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }
}
