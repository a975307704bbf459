package com.galmeto.live

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.live.room.fragment.HeadCoinPearlFragment
import com.talbevia.live.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer

/** J31: the task page shows the server's tasks, loaded by its view model and handed in by its host. */
@RunWith(RobolectricTestRunner::class)
class HeadCoinPearlFragmentTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = TestServer.start()
        LiveTestKit.login(server, "10021")
    }

    @After
    fun tearDown() = LiveTestKit.stop(server)

    @Test
    fun shows_the_servers_tasks() {
        val activity = LiveTestKit.host()
        val page = HeadCoinPearlFragment(0)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.viewModel.taskListData.observe(activity) { page.updateTaskList(it) }
        page.viewModel.loadTaskList()
        LiveTestKit.pass()

        val rv = page.requireView().findViewById<RecyclerView>(R.id.rvTask)
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        val expected = server.table("tasks").map { (it as com.alibaba.fastjson.JSONObject).getString("name") }
        val shown = (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTaskName).text.toString()
        }
        assertEquals(expected, shown)
        assertEquals(1, page.getAdapter().taskNum) // 10021 follows anchors in the seed
    }
}
