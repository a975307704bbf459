/*
 * Binds each MomentModel to an item_dynamic row. convert fills the author, status and count views,
 * setTopicContent turns "#name#" runs into clickable links, and bindMedia shows exactly one media
 * view for the moment's mine_type. Every row holder is a VideoHolder, and bindMedia depends on
 * this when it casts the holder for video rows. Each holder owns a player controller and serves as
 * the AutoPlayItem that AutoPlayTool starts and stops. Picture grids use a nested ImgAdapter,
 * which is created once per row view and reused on later binds. Picture and topic taps go to the
 * listener fields, which are read only when a tap happens.
 */
package com.quararen.moment.dynamic

import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Moment rows (item_dynamic) of the plain lists: author, text with its topic links, media (one
 * picture, a grid of pictures or a video), counts. Row actions are child clicks (createAdapter).
 */
class DynamicAdapter(val lifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_dynamic, ArrayList()) {

    /**
     * This flag is read when a row is bound. Changing it affects only rows bound afterwards.
     */
    private var hideComment = false
    /**
     * A single large picture reports index 0. A grid cell reports its position in the grid.
     */
    private var itemClickListener: ((MomentModel, Int) -> Unit)? = null
    private var topicClickListener: ((String, String) -> Unit)? = null

    fun setHideComment(hide: Boolean) {
        hideComment = hide
    }

    /** Hears a tap on a picture: the moment and the picture's index. */
    fun setItemClickListener(listener: ((MomentModel, Int) -> Unit)?) {
        itemClickListener = listener
    }

    /** Hears a tap on a "#topic#" link: the topic's name and id. */
    fun setTopicClickListener(listener: ((String, String) -> Unit)?) {
        topicClickListener = listener
    }

    /**
     * The holder type is always the same, whatever the view type. The cast in bindMedia relies on
     * this.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder =
        VideoHolder(mLayoutInflater.inflate(R.layout.item_dynamic, parent, false))

    override fun setNewData(data: MutableList<MomentModel>?) {
        // Players bound to the old rows are released before the rows are replaced.
        ListEngineManager.releaseAll()
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder, model: MomentModel) {
        // These become child clicks of the adapter, handled by whoever installs its child click
        // listener. They are registered again on every bind.
        for (id in intArrayOf(R.id.ivAvatar, R.id.tvLike, R.id.tvShare, R.id.tvGift, R.id.flMore,
                R.id.follow_webp, R.id.tvComment, R.id.tvHotValue, R.id.llLiving)) {
            helper.addOnClickListener(id)
        }
        ImageLoader.with(mContext).load(model.avatar).placeholder(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivAvatar))
        helper.getView<View>(R.id.llLiving).visibility = if (model.isOn_live) View.VISIBLE else View.GONE
        val medal = model.medals?.img
        helper.getView<ImageView>(R.id.ivOnImg).apply {
            // When there is no medal the view is only hidden, and no image is loaded into it.
            visibility = if (medal.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!medal.isNullOrEmpty()) {
                ImageLoader.with(mContext).load(medal).placeholder(R.drawable.default_circle_small).into(this)
            }
        }
        helper.setText(R.id.tvName, model.nickname)
        // Any sex value other than "男", including null, gets the girl icon.
        helper.setImageResource(R.id.ivSex,
            if (model.sex == "男") R.drawable.moments_label_icon_men else R.drawable.moments_label_icon_girl)
        helper.getView<View>(R.id.ivTop).visibility = if (model.isTop) View.VISIBLE else View.GONE
        // A missing heat is written back into the model as "0", so toInt on the next line has a
        // number to parse. For example, "1200" shows the double hot icon and "999" shows the
        // single one.
        if (model.heat_num.isNullOrEmpty()) model.heat_num = "0"
        helper.setImageResource(R.id.ivHot,
            if (model.heat_num.toInt() >= 1000) R.drawable.moments_label_icon_hot_double else R.drawable.moments_label_icon_hot)
        helper.setText(R.id.tvHotValue, model.heat_num)
        helper.getView<TextView>(R.id.tvContent).apply {
            visibility = if (model.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Topic links are built only when there is content, because the text view is hidden
            // otherwise.
            if (!model.content.isNullOrEmpty()) setTopicContent(model, this)
        }
        helper.getView<TextView>(R.id.tvLike).apply {
            // The selected state is how the like view shows that this user has liked the moment.
            isSelected = model.isIs_like
            text = model.like_num.toString()
        }
        helper.setText(R.id.tvShare, model.share_num.toString())
        helper.setText(R.id.tvGift, model.gift_num.toString())
        helper.setText(R.id.tvComment, model.comment_num.toString())
        helper.getView<View>(R.id.tvComment).visibility = if (hideComment) View.GONE else View.VISIBLE
        helper.getView<TextView>(R.id.tvReViewing).apply {
            // 1 under review, 3 rejected; an approved moment (2) shows no mark.
            text = if (model.status == 1) "审核中" else "审核未通过"
            // Status 3 shows the rejected text set above. Any status other than 1 or 3 hides the
            // view.
            visibility = if (model.status == 1 || model.status == 3) View.VISIBLE else View.GONE
        }
        if (!model.init_time.isNullOrEmpty()) {
            // init_time is in seconds and is multiplied by 1000 for Date. It is formatted in the
            // device's default time zone. When init_time is empty, this text view is not touched
            // in this bind.
            val time = SimpleDateFormat("MM月dd日 HH:mm").format(Date(model.init_time.toLong() * 1000))
            // The two spaces are always added. The "· address" part appears only when an address
            // exists.
            helper.setText(R.id.tvNameCity, time + "  " + if (model.address.isNullOrEmpty()) "" else "· ${model.address}")
        }
        helper.getView<SimpleWebpView>(R.id.follow_webp).apply {
            // The follow button shows only for an author not yet followed, and never on one's own
            // moment. This is checked by comparing the uid strings.
            val canFollow = !model.isIsfollow && model.uid != UserInfoManager.getUserId().toString()
            visibility = if (canFollow) View.VISIBLE else View.GONE
            if (canFollow) loadRes(R.drawable.moments_btn_follow_webp)
        }
        // A null view_num shows as "0". Video moments (mine_type "2") are counted as plays and all
        // others as views.
        helper.setText(R.id.tv_view_num, "${model.view_num ?: "0"}" + if (model.mine_type == "2") "次播放" else "次浏览")
        helper.getView<View>(R.id.ivMask).visibility = if (model.isIs_offical) View.VISIBLE else View.GONE
        bindMedia(helper, model)
    }

    /** mine_type "0" text only, "1" pictures (one large, several in a grid of three), "2" video. */
    private fun bindMedia(helper: BaseViewHolder, model: MomentModel) {
        val cover = helper.getView<ImageView>(R.id.ivCover)
        val player = helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        val grid = helper.getView<RecyclerView>(R.id.recyclerView)
        helper.getView<View>(R.id.flMedia).visibility = if (model.mine_type == "0") View.GONE else View.VISIBLE
        // All three media views start hidden, so a recycled row shows only the media this moment
        // needs.
        cover.visibility = View.GONE
        player.visibility = View.GONE
        grid.visibility = View.GONE
        val pictures = model.pic_path ?: emptyList()
        // One picture or a video: a 200x268dp box, 270dp wide for a landscape size ("w,h").
        val size = model.size?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
        var w = ViewUtil.dp2px(200f)
        var h = ViewUtil.dp2px(268f)
        // Only a strictly landscape size changes the box. With 1080x720 the width becomes 270 dp
        // in px and the height is w * 720 / 1080, two thirds of it. Square, portrait or zero sizes
        // keep 200x268 dp.
        if (size != null && size.size == 2 && size[0] > 0 && size[1] > 0 && size[0] > size[1]) {
            w = ViewUtil.dp2px(270f)
            h = w * size[1] / size[0]
        }
        // The box computed above sizes only the single picture and the video. Grid cells keep
        // their own square size.
        if (model.mine_type == "1" && pictures.size == 1) {
            cover.visibility = View.VISIBLE
            cover.layoutParams = cover.layoutParams.apply { width = w; height = h }
            ImageLoader.with(mContext).load(pictures[0]).placeholder(R.drawable.moments_loading_img_picture_ver)
                .error(R.drawable.moments_loading_img_picture_ver).into(cover)
            cover.setOnClickListener { itemClickListener?.invoke(model, 0) }
        } else if (model.mine_type == "1") {
            grid.visibility = View.VISIBLE
            // The grid's layout manager and adapter are made only the first time this row view is
            // bound. Later binds reuse them and only swap the data.
            if (grid.adapter == null) {
                grid.layoutManager = GridLayoutManager(mContext, 3)
                grid.adapter = ImgAdapter()
            }
            (grid.adapter as ImgAdapter).apply {
                // The model is set before the data, so taps in the new cells report this moment
                // and not the row's previous one.
                this.model = model
                setNewData(pictures)
            }
        } else if (model.mine_type == "2") {
            player.visibility = View.VISIBLE
            player.layoutParams = player.layoutParams.apply { width = w; height = h }
            // The holder's controller then shows this moment's first picture as the poster.
            player.setUp(Uri.parse(model.video_path))
            (helper as VideoHolder).videoController.setMode(model)
        }
    }

    /** Makes every "#name#" of the text a link to its topic; names and ids are comma lists in the same order. */
    private fun setTopicContent(model: MomentModel, view: TextView) {
        val text = SpannableString(model.content)
        if (!model.topic_name.isNullOrEmpty()) {
            // Names and ids are paired by position after splitting on commas. A name with no id at
            // its position reports an empty id.
            val names = model.topic_name.split(",")
            val ids = (model.topic_id ?: "").split(",")
            names.forEachIndexed { i, name ->
                var start = model.content.indexOf("#$name#")
                while (start != -1) {
                    val end = start + name.length + 2
                    text.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            topicClickListener?.invoke(name, ids.getOrElse(i) { "" })
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            // Topic links are drawn in a fixed color without underline.
                            ds.color = Color.parseColor("#F3455B")
                        }
                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    start = model.content.indexOf("#$name#", end)
                }
            }
        }
        // Without LinkMovementMethod the TextView would not deliver taps to its ClickableSpans.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = text
    }

    /** A row with its own video controls; it plays (muted) or stops when AutoPlayTool says. */
    inner class VideoHolder(view: View) : BaseViewHolder(view), AutoPlayItem {
        /**
         * There is one controller per holder, attached to the player once and reused. bindMedia
         * changes only its poster.
         */
        val videoController = DyVideoCtronller(view.context)
        private val player = view.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)

        init {
            // Each holder's player observes the owner's lifecycle, so it receives the owner's
            // lifecycle events as a LifecycleObserver.
            lifecycleOwner.lifecycle.addObserver(player)
            player.setController(videoController)
        }

        override fun getPlayerView(): View = player

        override fun stopPlay() {
            // Only a shown player is paused. Rows without video are left alone.
            if (player.visibility == View.VISIBLE) player.pause()
        }

        override fun startPlay() {
            // A hidden or already playing player is skipped, so repeated idle passes do not
            // restart it. Every start is muted.
            if (player.visibility != View.VISIBLE || player.isPlaying()) return
            player.start()
            player.setVolume(0f)
        }
    }

    /** The grid of a moment's pictures; a tap reports the moment and the picture's index. */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_imgs, ArrayList()) {
        var model: MomentModel? = null

        override fun convert(helper: BaseViewHolder, item: String) {
            val image = helper.getView<SquareImageView>(R.id.ivSqu)
            image.setSquare(true)
            ImageLoader.with(mContext).load(item).placeholder(R.drawable.moments_loading_img_picture_sqr)
                .error(R.drawable.moments_loading_img_picture_sqr).into(image)
            // The grid's data is exactly pic_path, so the cell's position is the picture's index
            // in it.
            val index = helper.adapterPosition
            // Taps do nothing until a model has been set.
            helper.itemView.setOnClickListener { model?.let { itemClickListener?.invoke(it, index) } }
        }
    }
}
