/*
 * Signs in user 10021 and adds HeadCoinPearlFragment to a HostActivity. It then recreates the
 * activity and lets the server answers arrive. Last, it compares the task names shown in rvTask,
 * in order, with the server's "tasks" table, and checks one row's state text after
 * updateCoinValue.
 */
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AppServer

/** The task page loads the server's tasks and shows each with its reward and state, the count done and the coins. */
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
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, HeadCoinPearlFragment(0)).commitNow()
        host.recreate() // e.g. a rotation: the system makes the page again
        LiveTestKit.pass()
        // After recreate the fragment manager must hold exactly one fragment, the restored page,
        // or single() throws.
        val page = host.get().supportFragmentManager.fragments.single() as HeadCoinPearlFragment
        // The coin value passed here is the last part of the row text asserted below.
        page.updateCoinValue(0.0, "35")

        val rv = page.requireView().findViewById<RecyclerView>(R.id.rvTask)
        rv.measure(0, 0)
        // Measured and laid out by hand, since the test needs a view holder for every adapter
        // position.
        rv.layout(0, 0, 1080, 1920)
        val expected = server.table("tasks").map { (it as com.alibaba.fastjson.JSONObject).getString("name") }
        val shown = (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTaskName).text.toString()
        }
        assertEquals(expected, shown)
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvTaskState)
        assertEquals("20金币  已完成  1/4  金币35", row.text.toString()) // 10021 follows anchors in the seed
    }
}
