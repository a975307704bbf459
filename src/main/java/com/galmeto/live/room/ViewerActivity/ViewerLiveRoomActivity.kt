package com.galmeto.live.room.ViewerActivity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.live.R
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil

/** The live room a viewer entered: its extras come through the router's injector; it shows the room's host. */
@Route(path = "/liveroom/ViewerLiveRoomActivity")
class ViewerLiveRoomActivity : AppCompatActivity() {

    @JvmField
    var liveModel: LiveModel? = null

    @JvmField
    var entenModel: EntenModel? = null

    @JvmField
    var fromType: String = ""

    @JvmField
    var roomList: ArrayList<*>? = null

    @JvmField
    var inFromFirstCharge: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_viewer_live_room)
        val host = liveModel?.host
        findViewById<TextView>(R.id.tvRoomHostName).text = host?.username ?: ""
        findViewById<TextView>(R.id.tvRoomHostId).text = host?.uid ?: ""
        ImageLoader.with(this).load(host?.avatar).into(findViewById<ImageView>(R.id.ivRoomHostAvatar))
        // The room shown is the one HomeFragment's "back to the last room" banner offers.
        liveModel?.let { SpUtil.getInstance("lastliveRoome").putString("room", JSON.toJSONString(it)) }
    }
}
