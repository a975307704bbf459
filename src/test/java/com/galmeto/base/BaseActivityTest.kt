package com.galmeto.base

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quararen.frame.mvvm.architecture.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * No first-commit screen compiles yet (each still waits for its own area's classes), so the screen
 * here is a small BaseActivity subclass declared in the test.
 */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class PeerViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
        val peer: String? = bundle?.getString("conv_peer")
    }

    class HookActivity : BaseActivity<PeerViewModel>() {
        val calls = mutableListOf<String>()

        override fun requestLayoutId(): Int = R.layout.dialog_common_tip_base

        override fun onActivityCreateStart() {
            calls.add("start")
        }

        override fun initView(contentView: View?) {
            // the view model and the content already exist here
            calls.add("initView ${viewModel.peer} ${contentView === findViewById<View>(R.id.tvTipContent).parent}")
        }

        override fun setViewData(savedInstanceState: Bundle?) {
            calls.add("setViewData")
            setTitle("聊天")
        }

        override fun observeLiveData() {
            calls.add("observeLiveData")
        }
    }

    @Test
    fun opensThroughTheBase() {
        val intent = Intent().putExtra("conv_peer", "42")
        val activity = Robolectric.buildActivity(HookActivity::class.java, intent).setup().get()

        assertEquals(listOf("start", "initView 42 true", "setViewData", "observeLiveData"), activity.calls)
        assertEquals("42", activity.viewModel.peer)
        assertSame(activity.mRootView, activity.findViewById<TextView>(R.id.tvTipContent).parent)
        // default toolbar carries the title the screen sets
        assertEquals("聊天", activity.toolbar.title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvTipConfirm).visibility)
        assertEquals(Toolbar::class.java, activity.toolbar.javaClass)
        // the manifest's Application ran its start-up
        assertTrue(activity.application is BaseApplication)
    }
}
