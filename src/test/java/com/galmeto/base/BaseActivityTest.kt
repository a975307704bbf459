/*
 * Checks the BaseActivity lifecycle under Robolectric. HookActivity records each hook it overrides
 * into calls, so a test can assert their order. It also checks that the view model already holds
 * the Intent extras in initView and that the default toolbar shows the title set in setViewData. A
 * second test opens HomeRootActivity against TestServer and checks its view model, root view,
 * title and sub page.
 */
package com.galmeto.base

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.talbevia.live.TestServer
import com.talbevia.live.activity.main.homepage.pages.HomeRootActivity
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.MkfRoomFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A first-commit screen (HomeRootActivity) opens through the base; the exact order of the hooks is
 * seen through a small BaseActivity subclass declared here.
 */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * The base builds this with the Intent's extras as bundle, which is how "conv_peer" from the
     * test Intent ends up in peer.
     */
    class PeerViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
        val peer: String? = bundle?.getString("conv_peer")
    }

    class HookActivity : BaseActivity<PeerViewModel>() {
        /**
         * Filled in hook order; hooksRunInOrder compares it against one exact list.
         */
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
            // The toolbar title assertion in hooksRunInOrder reads the value set here.
            setTitle("聊天")
        }

        override fun observeLiveData() {
            calls.add("observeLiveData")
        }
    }

    @Test
    fun homeRootOpensThroughTheBase() {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        val server = TestServer.start()
        try {
            // The test expects intentType "friend" to give the title asserted below and a
            // MkfRoomFragment in flRoot.
            val intent = Intent().putExtra("intentType", "friend")
            val activity = Robolectric.buildActivity(HomeRootActivity::class.java, intent).setup().get()
            // Runs posted main-looper work so the page fragment is attached before it is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(activity.viewModel is HomeSubPageViewModel)
            assertEquals(com.talbevia.live.R.id.flRoot, activity.mRootView.id)
            // setViewData ran on the shown content: its title is in the base toolbar, its page in flRoot
            assertEquals("交友", activity.toolbar.title)
            val page = activity.supportFM.findFragmentById(com.talbevia.live.R.id.flRoot) as MkfRoomFragment
            assertTrue(page.view != null && page.viewModel is HomeSubPageViewModel)
        } finally {
            TestServer.stop(server)
        }
    }

    @Test
    fun hooksRunInOrder() {
        val intent = Intent().putExtra("conv_peer", "42")
        val activity = Robolectric.buildActivity(HookActivity::class.java, intent).setup().get()

        // The expected order is start, initView (peer "42", content parent check true),
        // setViewData, observeLiveData.
        assertEquals(listOf("start", "initView 42 true", "setViewData", "observeLiveData"), activity.calls)
        assertEquals("42", activity.viewModel.peer)
        assertSame(activity.mRootView, activity.findViewById<TextView>(R.id.tvTipContent).parent)
        // default toolbar carries the title the screen sets
        assertEquals("聊天", activity.toolbar.title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvTipConfirm).visibility)
        // An exact class check, so a Toolbar subclass would fail it.
        assertEquals(Toolbar::class.java, activity.toolbar.javaClass)
        // the manifest's Application ran its start-up
        assertTrue(activity.application is BaseApplication)
    }
}
