/*
 * Binds live-room cards for a home list and plays a muted preview video on cards whose stream is
 * live. bindLiveItem either shows a first-charge promo frame on the first two cards, or lays out a
 * normal card. A normal card with a live stream gets a TXLivePlayer per adapter position, taken
 * from or added to the players map, and starts its second small stream URL. Players are paused and
 * resumed together by lifecycle events, stopped and cleared when new data arrives, and for types
 * other than 0 and 1 paused or resumed by updatePlayback after scrolling settles. LivePlayListener
 * swaps cover and video views on player events.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareRoundImageView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus

/**
 * 首页Adapter
 */
class HotAnchorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, ArrayList<LiveModel>()), LifecycleObserver {
    /**
     * Read in three places: only 0 allows the first-charge promo, 0 and 1 skip the scroll
     * listener, and 2 makes updatePlayback read data one index earlier. assignType and changeType
     * both just set it.
     */
    var type = 0
    /**
     * Set once the scroll listener is attached and never reset, not even by setNewData, so at most
     * one listener is added per adapter.
     */
    var listenerAdded  : Boolean = false
    /**
     * Layout position of the first visible child, recorded when scrolling goes idle;
     * updatePlayback treats positions scrollPosition through scrollPosition + 8 as the playing
     * window.
     */
    var scrollPosition = 0
    @SuppressLint("UseSparseArrays")
    val players  : HashMap<Int, TXLivePlayer> = HashMap()
    var firstCallback : (() -> Unit)? = null
    var secondCallback : (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        bindLiveItem(helper, item)
    }

    @SuppressLint("CheckResult")
    override fun bindLiveItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindLiveItem(helper, item)
        // Used as the players key and handed to LivePlayListener, which later finds views again
        // with getViewByPosition at this same number.
        val position = helper.layoutPosition
        val bottomLayout = helper.getView<FrameLayout>(R.id.flBottom)
        val rlCharge = helper.getView<RelativeLayout>(R.id.rlFirstCharge)
        val coverView = helper.getView<SquareRoundImageView>(R.id.ivCover)
        val rlHot = helper.getView<SqareFrameLayout>(R.id.item_hot)
        val shadow = helper.getView<View>(R.id.vBack)
        val mAnimationView = helper.getView<LottieAnimationView>(R.id.animationRedView)

        //初始化首冲弹窗
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && type == 0 && position < 2){
            // Reached only when isXBCharge is true, isReCharge is false, type is 0 and position is
            // 0 or 1. With a 1080-pixel screen width the half width is 540, so the cover becomes
            // 486 square and the frame 540 wide by 502 high.
            val firstImageView = helper.getView<ImageView>(com.talbevia.live.R.id.firstDialog)
            val firstParams = firstImageView.layoutParams
            val ivCover = helper.getView<ImageView>(R.id.ivCover1)
            val coverParams = ivCover.layoutParams
            coverParams.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.9).toInt()
            coverParams.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.9).toInt()


            firstParams.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.93).toInt()
            firstParams.width = (ScreenUtils.getScreenWidth(mContext) / 2  * 1.0).toInt()

            // Same view id as firstImageView above, read here as a SimpleWebpView to load and
            // autoplay the animated frame.
            val firstDialog = helper.getView<SimpleWebpView>(com.talbevia.live.R.id.firstDialog)
            rlCharge.visibility = View.VISIBLE
            coverView.visibility = View.GONE
            shadow.visibility = View.GONE
            bottomLayout.visibility = View.GONE
            ImageLoader.with(mContext)
                    .load(item.host.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.default_square_middle)
                    .into(helper.itemView.findViewById<ImageView>(com.talbevia.live.R.id.ivCover1))
            firstDialog.visibility = View.VISIBLE
            firstDialog.loadRes(R.drawable.home_frame_webp)
            firstDialog.setAutoPlay(true)
            // Assigning the params back makes the changed sizes take effect on the views.
            helper.getView<ImageView>(R.id.ivCover1).layoutParams = coverParams
            helper.getView<ImageView>(R.id.firstDialog).layoutParams = firstParams
            rlHot.isSqareView(true)
        }else{
            // Holders are recycled, so a normal card resets every visibility the promo branch may
            // have changed.
            rlCharge.visibility = View.GONE
            coverView.visibility = View.VISIBLE
            shadow.visibility = View.VISIBLE
            bottomLayout.visibility = View.VISIBLE
            val ivAnchorType = helper.getView<ImageView>(com.talbevia.live.R.id.ivAnchorType)
            val videoView = helper.getView<TXCloudVideoView>(com.talbevia.live.R.id.videoView)
            val bottomParams = bottomLayout.layoutParams as FrameLayout.LayoutParams
            val anchorTypeParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
            rlHot.isSqareView(true)
            coverView.isSquareView(true)
            bottomParams.bottomMargin = 0
            bottomParams.rightMargin = 0
            bottomParams.leftMargin = 0
            anchorTypeParams.topMargin = 20
            anchorTypeParams.rightMargin = 20
            bottomLayout.layoutParams  = bottomParams
            ivAnchorType.layoutParams = anchorTypeParams
            // Preview video only for items with is_push 1 that are not secret; other cards show
            // only the cover.
            if (item.is_push == 1 && !item.isSecret) {
                val txLivePlayer = playerAt(position)
                videoView.visibility = View.VISIBLE
                // Half the screen width minus 20dp. At 1080 px and density 3 that is (1080 - 60) /
                // 2 = 510 wide and 663 high.
                val width = (ScreenUtils.getScreenWidth(helper.itemView.context)- ScreenUtils.dip2px(helper.itemView.context, 20f)) / 2f
                videoView.layoutParams.width = width.toInt()
                videoView.layoutParams.height = (width * 1.3).toInt()
                txLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                // A failure while attaching or starting the player is logged and binding continues
                // with the cover and labels.
                try {
                    txLivePlayer.setPlayerView(videoView)
                    txLivePlayer.setMute(true)
                    val list = item.smallSteamurl
                    // Only the second URL is played; with a null list or fewer than two entries
                    // the player is attached and muted but never started.
                    if(list!=null &&list.size>1){
                        val liveUrl = list[1]
                        txLivePlayer.setPlayListener(LivePlayListener(position))
                        txLivePlayer.startPlay(liveUrl, com.tencent.rtmp.TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                    }
                } catch (e: Exception) {
                    LogUtil.e( "播放器设置异常!")
                    e.printStackTrace()
                }
            } else {
                // An existing player for this position is not stopped here; it stays in players.
                videoView.visibility = View.GONE
                coverView.visibility = View.VISIBLE
            }
            helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover).visibility = View.VISIBLE

            ImageLoader.with(mContext)
                    .load(item.host.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.default_square_middle)
                    .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
            helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text= item.host.username
            helper.itemView.findViewById<ImageView>(R.id.ivPk).visibility =if (item.is_on_pk == 1)   View.VISIBLE else View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivActiveType).visibility = if (item.is_activity == 1) View.VISIBLE else View.GONE
            Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            helper.itemView.requestLayout()
            // Called on every bind, but after the first successful attach it returns immediately.
            attachScrollListener()
            LogUtil.debug("直播间最下部所有 " + item.host.username+" --- "+item.is_push+"--"+position)
        }
        // Runs for both promo and normal cards, so a recycled holder always has its red-package
        // animation set or cleared.
        if (item.red_package_num>0){
            setRedPackageAnimation(mAnimationView,true)
        }else{
            setRedPackageAnimation(mAnimationView,false)
        }
    }



    /**
     * Returns the mapped player, or creates one with the application context from AppCache and
     * stores it. The !! throws if that context is null.
     */
    fun playerAt(position: Int): TXLivePlayer {

        var player: TXLivePlayer? = this.players[position]
        if (player == null) {
            player = TXLivePlayer(AppCache.getContext()!!)
            this.players[position] = player
        }
        return player

    }

    /**
     * Runs only once this adapter is registered as an observer on a lifecycle. It pauses every
     * player, whether or not it is on screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        LogUtil.debug(("HotAnchorAdapter--pause size " + this.players.size) + "-- " + this.type)
        for ((_, value) in this.players) {
            value.pause()
            LogUtil.debug(("HotAnchorAdapter--pauseing"))
        }
    }

    /**
     * Resumes every player in the map, including ones updatePlayback had paused outside the
     * visible window.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.debug(("HotAnchorAdapter--resume size " + this.players.size + "-- ") + this.type)
        for ((_, value) in this.players) {
            value.resume()
            LogUtil.debug(("HotAnchorAdapter--resumeing"))
        }
    }

    fun assignType(type: Int) {
        this.type = type
    }

    fun changeType(type: Int) {
        this.type = type
    }

    /**
     * Players inside the window are resumed only if their item is live; all others are paused.
     * With scrollPosition 3, positions 3 to 11 qualify. For type 2 the item is read one index
     * back, so position 5 checks data[4].
     */
    fun updatePlayback() {
        for ((position, value) in players) {
            if (position >= scrollPosition &&  position <= scrollPosition + 8){
                if (type == 2) {
                    if(data.size>position - 1 && data[position - 1].is_push==1) {
                        value.resume()
                    }
                } else {
                    if(data.size>position&&data[position].is_push==1) {
                        value.resume()
                    }
                }
            }else{
                value.pause()
            }

        }
    }

    /**
     * Every player is stopped and unhooked before the map is cleared, so no old stream keeps
     * playing or firing events over the new items.
     */
    override fun setNewData(data: List<LiveModel>?) {
        LogUtil.debug("setNewData--> 列表重新刷新了  ${data?.size}")
        for ((_, value) in this.players) {
            value.stopPlay(true)
            value.setPlayListener(null)
            LogUtil.debug(("HotAnchorAdapter--resumeing"))
        }
        players.clear()
        super.setNewData(data)
    }

    /**
     * Returns without setting listenerAdded for types 0 and 1 or when no RecyclerView is attached,
     * so a later bind can still attach it.
     */
    fun attachScrollListener() {
        if (listenerAdded) return
        if (type==0 || type == 1){
            return
        }
        val attachedRecyclerView = recyclerView ?: return
        listenerAdded = true
        attachedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取第一个可见view的位置
                    val firstItem = recyclerView.layoutManager?.getChildAt(0)
                    // getChildAt(0) is the first child in layout order; its adapter position
                    // becomes the new window start. If there is no child, the old value is kept.
                    if (firstItem != null) {
                        scrollPosition = recyclerView.layoutManager?.getPosition(firstItem)!!
                    }
                    // updatePlayback runs on every idle state, even when scrollPosition did not
                    // change.
                    updatePlayback();
                }
            }
        })
    }

    /**
     * True loads redpaper.json with images from the "images" assets folder and loops it; false
     * hides the view and cancels any running animation.
     */
    private fun setRedPackageAnimation(mAnimationView : LottieAnimationView,flag : Boolean){
        if (flag){
            mAnimationView.visibility = View.VISIBLE
            mAnimationView.setImageAssetsFolder("images")
            mAnimationView.setAnimation("redpaper.json")
            mAnimationView.loop(true)
            mAnimationView.playAnimation()
        }else{
            mAnimationView.visibility = View.GONE
            mAnimationView.cancelAnimation()
        }
    }

    /**
     * Holds the bind-time position; every event is mapped back to that row's views and player by
     * this number.
     */
    inner class LivePlayListener(var position: Int) : ITXLivePlayListener {

        override fun onNetStatus(status : Bundle?) {

        }

        override fun onPlayEvent(e: Int, bundle: Bundle?) {
            var coverView : View? = null
            var videoView : View? = null
            var livePlayer : TXLivePlayer? = null
            // Views and player are looked up only while attached. playerAt creates and stores a
            // fresh player if none is mapped at this position.
            if (recyclerView != null) {
                coverView = getViewByPosition(position, R.id.ivCover)
                videoView = getViewByPosition(position, R.id.videoView)
                livePlayer = playerAt(position)
            }

            when (e) {
                // A disconnect or play end stops the player and shows the cover. A reconnect
                // warning only swaps the views. Play begin shows the video over the cover.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    coverView?.visibility= View.VISIBLE
                    videoView?.visibility=View.GONE
                    livePlayer?.stopPlay(true)
                    LogUtil.debug("PlayEvent--> 断网 ")
                }
                TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                    coverView?.visibility=View.VISIBLE
                    videoView?.visibility=View.GONE
                    LogUtil.debug("PlayEvent--> 网络断连 ")
                }
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    coverView?.visibility = View.GONE
                    videoView?.visibility = View.VISIBLE
                }
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    coverView?.visibility=View.VISIBLE
                    videoView?.visibility=View.GONE
                    livePlayer?.stopPlay(true)
                    // Posts a "refresh" MessageEvent on the default EventBus after the stream
                    // ends.
                    EventBus.getDefault().post(MessageEvent("refresh"))
                    LogUtil.debug("PlayEvent--> 播放结束 ")

                }
            }
        }
    }
}
