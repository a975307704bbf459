/*
 * Binds a moments feed in which each row is either a user post or an ad slot. Data enters through
 * setNewData, and the base adapter picks a layout per item type. convert then hands each row to
 * bindMoment, which fills text, counters, badges and the media area (a single image, a
 * three-column image grid or an inline video player). The nested ImgAdapter fills the grid cells,
 * and GridThreeItemDecoration spaces them. Clicks on images and topics go back to the caller
 * through the two listener properties, and DyHolder lets outside autoplay logic start or pause a
 * row's video.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.moment.dynamic.AutoPlayItem
import com.quararen.moment.dynamic.DyVideoCtronller
import com.quararen.ut.ViewUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The lifecycleOwner is kept so that every DyHolder can register its video player as an observer
 * of that lifecycle.
 */
class MultipleDynamicAdapter constructor(val lifecycleOwner: LifecycleOwner) :
    BaseMultiItemQuickAdapter<MultipleMomentBean, BaseViewHolder>(ArrayList()){

    /**
     * When true, bindMoment hides the comment counter on every moment row it binds.
     */
    private  var  hideCommont: Boolean = false
    /**
     * Receives the moment plus an image index: 0 for the single cover image, or the cell position
     * for grid images.
     */
    private  var itemClickListener: ((com.galmeto.base.bean.MomentModel, Int) -> Unit)? = null
    /**
     * Receives the topic name and topic id of a tapped #topic# span in the post text.
     */
    private  var topicClickListener: ((String, String) -> Unit)? = null

    /**
     * Both item types must be registered here so that the multi-type base adapter can map each
     * bean's type to a layout.
     */
    init {
        addItemType(MultipleMomentBean.TYPE_MOMENT, R.layout.item_dynamic)
        addItemType(MultipleMomentBean.TYPE_HEADER, R.layout.item_moment_ad)
    }


    /**
     * Only TYPE_MOMENT rows get a DyHolder, which carries the video controller and autoplay hooks;
     * every other view type falls back to a plain holder built from the ad layout.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return if (viewType == MultipleMomentBean.TYPE_MOMENT) {
            DyHolder(
                mLayoutInflater.inflate(R.layout.item_dynamic, parent, false)
            )
        }else{
            BaseViewHolder(
                mLayoutInflater.inflate(R.layout.item_moment_ad, parent, false)
            )
        }
    }
    /**
     * Both arguments are force-unwrapped, so the base adapter must never pass a null holder or
     * item.
     */
    override fun convert(helper: BaseViewHolder?, item: MultipleMomentBean?) {
        this@MultipleDynamicAdapter.bindMoment(helper!!,item!!)
    }
    public fun  setHideComment(hide: Boolean ){
        this@MultipleDynamicAdapter.hideCommont = hide
    }

    public  fun  isHideComment(): Boolean{
        return  this@MultipleDynamicAdapter.hideCommont
    }

    /**
     * ListEngineManager.releaseAll() runs before the base adapter swaps the list, so players bound
     * to the old rows are released before those rows are rebound.
     */
    override fun setNewData(data: MutableList<MultipleMomentBean>?) {
        ListEngineManager.releaseAll()
        super.setNewData(data)
    }
    fun  setItemClickListener(listener: ((com.galmeto.base.bean.MomentModel, Int) -> Unit)?){
        this@MultipleDynamicAdapter.itemClickListener = listener
    }
    fun  getItemClickListener(): ((com.galmeto.base.bean.MomentModel, Int) -> Unit)?{
        return  this@MultipleDynamicAdapter.itemClickListener
    }
    fun  setTopicClickListener(listener: ((String, String) -> Unit)?){
        this@MultipleDynamicAdapter.topicClickListener = listener
    }
    fun  getTopicClickListener(): ((String, String) -> Unit)?{
        return  this@MultipleDynamicAdapter.topicClickListener
    }
    /**
     * Because holders are recycled, every view whose state depends on the post is set explicitly
     * in both branches here, so that a previous post's state does not leak into this one.
     */
    protected fun bindMoment(helper: BaseViewHolder, bean: MultipleMomentBean) {
        if (bean.type == MultipleMomentBean.TYPE_MOMENT) {
            var model =  bean.momentModel
            if (model!=null) {
                // Later code relies on this holder being a DyHolder, which onCreateDefViewHolder
                // supplies for TYPE_MOMENT.
                assert(helper is DyHolder)
                // Registering these ids routes their taps to the base adapter's child-click
                // listener rather than handling them here.
                helper.addOnClickListener(R.id.ivAvatar)
                helper.addOnClickListener(R.id.tvLike)
                helper.addOnClickListener(R.id.tvShare)
                helper.addOnClickListener(R.id.tvGift)
                helper.addOnClickListener(R.id.flMore)
                helper.addOnClickListener(R.id.follow_webp)
                helper.addOnClickListener(R.id.tvComment)
                helper.addOnClickListener(R.id.tvHotValue)
                helper.addOnClickListener(R.id.llLiving)

                val itemView = helper.itemView
                // Only hides the counter; nothing in this method sets it back to visible.
                if (hideCommont) {
                    itemView.findViewById<TextView>(R.id.tvComment).visibility = View.GONE

                }
                    ImageLoader.with(mContext)
                        .load(model.avatar)
                        .placeholder(R.drawable.default_circle_small)
                        .into(itemView.findViewById<ImageView>(R.id.ivAvatar))
                if (model.isOn_live) {
                    itemView.findViewById<LinearLayout>(R.id.llLiving).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.llLiving).visibility = View.GONE
                }
                if (!TextUtils.isEmpty(model.medals?.img)) {
                    itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.VISIBLE
                    ImageLoader.with(mContext)
                        .load(model.medals?.img)
                        .placeholder(R.drawable.default_circle_small)
                        .into(itemView.findViewById<ImageView>(R.id.ivOnImg))

                } else {
                    itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.tvName).text = model.nickname
                itemView.findViewById<ImageView>(R.id.ivSex).setImageResource(
                    if (model.sex == "男") {
                        R.drawable.moments_label_icon_men
                    } else {
                        R.drawable.moments_label_icon_girl
                    }
                )
                itemView.findViewById<ImageView>(R.id.ivTop).visibility =
                    if (model.isTop) View.VISIBLE else View.GONE

                // An empty heat value is written back into the model as "0", so the toInt() below
                // and the counter text have a number to use.
                if (TextUtils.isEmpty(model.heat_num)) {
                    model.heat_num = "0"
                }
                // Heat of 1000 or more switches to the double-flame icon; heat_num must hold a
                // decimal integer for toInt() to succeed.
                if (model.heat_num.toInt() >= 1000) {
                    itemView.findViewById<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot_double)
                } else {
                    itemView.findViewById<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot)
                }

                itemView.findViewById<TextView>(R.id.tvHotValue).text = model.heat_num

                itemView.findViewById<TextView>(R.id.tvContent).apply {
                    visibility = View.VISIBLE
                    // Visibility is reset to VISIBLE just above because a recycled view may have
                    // been hidden for a post with no content.
                    if (TextUtils.isEmpty(model.content)) {
                        visibility = View.GONE
                    } else {
                        setTopicContent(
                            model,
                            this
                        ) { topicName, topicId -> getTopicClickListener()?.invoke(topicName, topicId) }
                    }

                }


                itemView.findViewById<TextView>(R.id.tvLike).apply {
                    isSelected = model.isIs_like
                    text = model.like_num.toString()
                }
                itemView.findViewById<TextView>(R.id.tvShare).run {
                    text = model.share_num.toString()
                }
                itemView.findViewById<TextView>(R.id.tvGift).run {
                    text = model.gift_num.toString()
                }
                itemView.findViewById<TextView>(R.id.tvComment).run {
                    text = model.comment_num.toString()
                }
                itemView.findViewById<TextView>(R.id.tvReViewing).run {
                    // Status 1 and 3 show the review label with different texts; status 2 and any
                    // other value hide it, so the branches below only choose the text.
                    visibility = if (model.status == 1 || model.status == 3) View.VISIBLE else View.GONE
                    if (model.status == 1) {
                        helper.setText(R.id.tvReViewing, "审核中")
                    } else if (model.status == 2) {
                        this.visibility = View.GONE
                    } else if (model.status == 3) {
                        helper.setText(R.id.tvReViewing, "审核未通过")
                    } else {
                        this.visibility = View.GONE
                    }
                }


                if (!TextUtils.isEmpty(model.init_time)) {
                    // init_time holds seconds, so it is multiplied by 1000 for Date, which takes
                    // milliseconds; for example "1" becomes Date(1000).
                    val format = SimpleDateFormat("MM月dd日 HH:mm")
                    val date = format.format(Date(model.init_time.toLong() * 1000))
                    itemView.findViewById<TextView>(R.id.tvNameCity).run {
                        // The address part is appended with a separator only when an address is
                        // present; otherwise only the date and two spaces remain.
                        text =
                            date + "  " + if (TextUtils.isEmpty(model.address)) "" else "· ${model.address}"
                    }
                }
                // The follow button appears only for authors the user does not follow and who are
                // not the current user; the user id is turned into a string to match uid.
                if (!model.isIsfollow && model.uid != UserInfoManager.getUserId().toString()) {
                    itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility =
                        View.VISIBLE
                    itemView.findViewById<SimpleWebpView>(R.id.follow_webp)
                        .loadRes(R.drawable.moments_btn_follow_webp)
                } else {
                    itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility =
                        View.GONE
                }
                if (!TextUtils.isEmpty(model.view_num)) {
                    itemView.findViewById<TextView>(R.id.tv_view_num).run {
                        // mine_type "2" is the video type here, so it gets the play-count suffix,
                        // while every other type gets the view-count suffix.
                        if (model.mine_type == "2") {
                            text = "${model.view_num}次播放"
                        } else {
                            text = "${model.view_num}次浏览"
                        }


                    }
                }
                // The mask overlay follows the official flag.
                if (model.isIs_offical) {
                    helper.setVisible(R.id.ivMask, true)
                } else {
                    helper.setVisible(R.id.ivMask, false)
                }
                // mine_type "0" means a post with no media, so the whole media frame is hidden.
                if (model.mine_type == "0") {
                    itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.GONE
                } else {
                    itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.VISIBLE
                }

                // All three media views are hidden first; the branches below then show exactly the
                // one this post needs.
                itemView.findViewById<RoundImageView>(R.id.ivCover).visibility = View.GONE
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                    View.GONE
                val recyclerView =
                    itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                recyclerView.visibility = View.GONE

                if (model.mine_type != "0") {

                    // Default box of 200dp × 268dp, used for grids, missing sizes and zero sizes.
                    var w =
                        ViewUtil.dp2px(200f)
                    var h =
                        ViewUtil.dp2px(268f)
                    // Only a single image or a video is sized from the "width,height" size string;
                    // multi-image posts keep the defaults.
                    if (model.mine_type == "1" && model.pic_path.size == 1 || model.mine_type == "2") {//单张图片 或者 视频
                        if (!TextUtils.isEmpty(model.size)) {//size 宽高
                            val size = model.size.split(",")
                            val sw = Integer.parseInt(size[0])
                            val sh = Integer.parseInt(size[1])
                            if (model.mine_type == "1") {//图片
                                var itemW =
                                    if (sw > sh) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)
                                // Height keeps the source aspect ratio: for 1080,1920 the width is
                                // 200dp and the height is 200 / 0.5625 ≈ 356dp.
                                var itemH = (itemW / (sw * 1.0 / sh)).toInt()
                                w = itemW
                                h = itemH
                            }
                            if (model.mine_type == "2") {//视频

                                var itemW =
                                    if (sw > sh) ViewUtil.dp2px(270f) else ViewUtil.dp2px(
                                        200f
                                    )
                                var itemH = (itemW / (sw * 1.0 / sh)).toInt()
                                // A landscape video is forced back to the 200dp × 268dp box; for
                                // 1920,1080 the width is 270dp and the height is 270 / 1.78 ≈
                                // 152dp, which is narrower than wide, so it resets.
                                if (itemW > itemH) {
                                    itemW =
                                        ViewUtil.dp2px(200f)
                                    itemH =
                                        ViewUtil.dp2px(268f)
                                }
                                w = itemW
                                h = itemH
                            }
                            // This check runs after the divisions, which are in floating point and
                            // so do not throw: sh = 0 gives an infinite ratio and a height of 0,
                            // and sw = 0 gives an infinite height. Both are then replaced with the
                            // default box.
                            if (sw == 0 || sh == 0) {
                                w =
                                    ViewUtil.dp2px(200f)
                                h =
                                    ViewUtil.dp2px(268f)
                            }

                        }
                    }
                    if (model.mine_type == "1") {//图片
                        if (model.pic_path.size == 1) {
                            itemView.findViewById<RoundImageView>(R.id.ivCover).run {
                                visibility = View.VISIBLE
                                val layoutParams = layoutParams
                                layoutParams.width = w
                                layoutParams.height = h
                                this.layoutParams = layoutParams
                                // Landscape covers use the horizontal placeholder; portrait covers
                                // go to the else branch with the vertical one.
                                if (w > h) {
                                    ImageLoader.with(mContext)
                                        .load(model.pic_path[0])
                                        .placeholder(R.drawable.moments_loading_img_picture_hor)
                                        .error(R.drawable.moments_loading_img_picture_hor)
                                        .into(itemView.findViewById<ImageView>(R.id.ivCover))

                                } else {

                                    val realWHScale = w * 1f / h
                                    // Very tall images are capped at 444dp height; for 200dp ×
                                    // 556dp the ratio is 0.36, below 0.45, so the height becomes
                                    // 444dp.
                                    if (realWHScale < 0.45f) {
                                        //处理向长图
                                        layoutParams.height = ViewUtil.dp2px(
                                            444f
                                        )
                                        itemView.findViewById<RoundImageView>(R.id.ivCover)
                                            .setLayoutParams(layoutParams)
                                    }
                                    Glide.with(mContext)
                                        .load(model.pic_path?.get(0))
                                        .placeholder(R.drawable.moments_loading_img_picture_ver)
                                        .error(R.drawable.moments_loading_img_picture_ver)
                                        .into(itemView.findViewById<RoundImageView>(R.id.ivCover))
                                }
                            }
                        } else {
                            recyclerView.visibility = View.VISIBLE
                            // The grid adapter, layout manager and decoration are created once per
                            // recycled row; creating them on every bind would stack item
                            // decorations.
                            if (recyclerView.adapter == null) {
                                val adapter =
                                    ImgAdapter()
                                recyclerView.adapter = adapter
                                recyclerView.layoutManager =
                                    androidx.recyclerview.widget.GridLayoutManager(mContext, 3)
                                recyclerView.addItemDecoration(GridThreeItemDecoration())
                            }
                            (recyclerView.adapter as ImgAdapter).run {
                                // setModel must come before setNewData, because the cell click
                                // handler force-unwraps the model.
                                setModel(model)
                                setNewData(model.pic_path)
                            }

                        }
                    } else if (model.mine_type == "2") {//视频
                        itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).run {
                            visibility = View.VISIBLE
                            val layoutParams = layoutParams
                            layoutParams.width = w
                            layoutParams.height = h
                            setLayoutParams(layoutParams)
                            val parse = Uri.parse(model.video_path)
                            // The controller was created once in the holder; setMode hands it the
                            // current post on every bind.
                            setUp(parse)
                            (helper as DyHolder).getVideoController().setMode(model)

                        }

                    }

                }

                // Set for every moment, even when the cover is hidden, and always reports index 0.
                itemView.findViewById<RoundImageView>(R.id.ivCover).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        getItemClickListener()?.invoke(model, 0)
                    }
                })
            }
        } else if (bean.type == MultipleMomentBean.TYPE_HEADER){
            // An ad view can stay attached to an earlier container, and addView throws if the
            // child already has a parent. So the old parent is detached first, and runCatching
            // absorbs the case where there is no parent.
            helper.itemView.findViewById<androidx.cardview.widget.CardView>(R.id.adContainer).run {
                this.removeAllViews()
                kotlin.runCatching {
                    (bean.adView!!.parent as ViewGroup).removeView(bean.adView)
                }
                addView(bean.adView)
            }
        }

    }

    /**
     * Makes every "#name#" in the content a clickable topic; topic names and ids are
     * comma-separated lists in the same order.
     */
    private fun setTopicContent(
        model: com.galmeto.base.bean.MomentModel,
        view: TextView,
        function: (topicName: String, topicId: String) -> Unit
    ) {
        // Spans are placed by index into model.content, so the SpannableString must be built from
        // that same text.
        val string = SpannableString(model.content)
        val names = model.topic_name.split(",")
        val ids = model.topic_id.split(",")
        // Without this guard, splitting an empty name list yields one empty name, and every "##"
        // in the text would become a link.
        if (!TextUtils.isEmpty(model.topic_name)) {
            for (i in names.indices) {
                var len = 0
                // Each pass searches from the end of the previous match; for "a #x# b #x#" and
                // name x, the spans are 2..5 and then 8..11, after which indexOf returns -1.
                while ((model.content.indexOf("#${names[i]}#", len)) != -1) {
                    val start = model.content.indexOf("#${names[i]}#", len)
                    val click = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Names and ids are paired by position, so the id list must have at
                            // least as many entries as the name list.
                            function.invoke(names[i], ids[i])
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Links are drawn in a fixed color without an underline.
                            ds.isUnderlineText = false
                            ds.color = Color.parseColor("#F3455B")
                        }
                    }
                    // Adding 2 covers the two # signs around the name.
                    len = start + names[i].length + 2
                    string.setSpan(click, start, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // ClickableSpan only receives taps when the TextView has LinkMovementMethod; it is set
        // even when no topic matched.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = string

    }

    /**
     * Implements AutoPlayItem so that code outside the adapter can start and pause this row's
     * player by holder.
     */
    public inner class DyHolder(view: View) : BaseViewHolder(view),
        AutoPlayItem {
        private var videoController: DyVideoCtronller

        /**
         * Runs once per holder: each player gets its own controller and is added as an observer of
         * the owner's lifecycle, so later rebinds only call setUp and setMode.
         */
        init {
            videoController = DyVideoCtronller(mContext)
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                .setController(videoController)
        }

        public fun getVideoController() = videoController
        override fun getPlayerView(): View {
            return itemView.findViewById(R.id.mVideoPlayer)
        }

        /**
         * A hidden player belongs to a non-video post, so pausing is skipped.
         */
        override fun stopPlay() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).pause()
        }

        /**
         * Autoplay starts only a visible player that is not already playing, and mutes it right
         * after start.
         */
        override fun startPlay() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying())
                return
            else {
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                    .start()
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0.0f)
            }
        }

    }

    inner class ImgAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_imgs, ArrayList<String>()) {
        /**
         * Set by bindMoment before each data refresh; the click handler needs it to be non-null.
         */
        private var model: MomentModel? = null
        override fun convert(helper: BaseViewHolder?, item: String?) {
            bindImage(helper!!, item!!)
        }

        public fun getModel(): MomentModel? {
            return model
        }

        public fun setModel(model: MomentModel?) {
            this.model = model
        }

        /**
         * Each cell is square and one third of the screen width after removing 38dp; on a 1080px
         * screen at density 3 this is (1080 − 114) / 3 = 322px.
         */
        protected fun bindImage(helper: BaseViewHolder, item: String) {
            var widthPixels = mContext.resources.displayMetrics.widthPixels
            val width = (widthPixels - ViewUtil.dp2px(38f)) * 1 / 3
            val params =
                ViewGroup.LayoutParams(width, width)
            helper.itemView.layoutParams = params
            helper.itemView.findViewById<SquareImageView>(R.id.ivSqu).setSquare(true)
            ImageLoader.with(mContext)
                .load(item)
                .placeholder(R.drawable.moments_loading_img_picture_sqr)
                .error(R.drawable.moments_loading_img_picture_sqr)
                .into(helper.itemView.findViewById(R.id.ivSqu) as ImageView)

            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // indexOf returns the first match, so a post with duplicate image URLs reports
                    // the first one's index for every copy.
                    getItemClickListener()?.invoke(model!!, data.indexOf(item))
                }
            })

        }
    }

    /**
     * 3列的分组间隔
     */
    inner class GridThreeItemDecoration : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        /**
         * Adds a right gap of 6dp after columns 0 and 1 and none after column 2, plus a top gap of
         * 3dp on every cell.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams
            val index: Int = layoutParams.viewLayoutPosition
            // A negative position (no position yet) gets no offset.
            if (index < 0) {
                return
            }
            val space: Int = TCUtils.dp2pxConvertInt(view.context, 6f)
            val leftRight = if (index % 3 == 0 || index % 3 == 1) space else 0
            // The indexed-set syntax calls Rect.set(left, top, right, bottom): left 0, top space /
            // 2, right leftRight, bottom 0.
            outRect[0, space / 2, leftRight] = 0
        }
    }


}
