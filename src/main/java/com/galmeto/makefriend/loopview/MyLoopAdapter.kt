/*
 * Supplies views for a looping wall of LoopViewBean items built on BaseLoopWallAdapter. Each
 * getView call inflates a row, loads the avatar, and sets the question text in a randomly chosen
 * color. It also wires a click that hands the item to the optional listener set through
 * setOnItemClickListener.
 */
package com.galmeto.makefriend.loopview

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LoopViewBean
import com.galmeto.makefriend.R
import de.hdodenhof.circleimageview.CircleImageView

class MyLoopAdapter : BaseLoopWallAdapter<LoopViewBean> {

    private var data: List<LoopViewBean>
    /**
     * These are color resource ids. One is picked at random per row, and white is among them.
     */
    private var colorList =
        arrayListOf(
            R.color.color_FF67A9,
            R.color.color_FFC804,
            R.color.color_32C5FF,
            R.color.color_44D7B6,
            R.color.color_FA6400,
            R.color.white
        )

    /**
     * The listener is read at click time, so one set after views are built still gets clicks. Null
     * means clicks do nothing.
     */
    private var onItemClickListener: ((item: LoopViewBean) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: ((item: LoopViewBean) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    fun getOnItemClickListener() = onItemClickListener

    constructor(context: Context, data: List<LoopViewBean>) : super(context, data) {
        this.data = data
    }

    override fun getView(position: Int): View {
        // A new view is inflated on every call; none is reused.
        val itemView = View.inflate(context, R.layout.item_loop_view, null)
        val ivAvatar = itemView.findViewById<CircleImageView>(R.id.ivAvatar)
        val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        val llRootView = itemView.findViewById<LinearLayout>(R.id.llRootView)
        itemView.setOnClickListener {
            // The clicked item comes from the list passed to the constructor, while the avatar and
            // text below come from the base class's items.
            getOnItemClickListener()?.invoke(data[position])
        }

        ImageLoader.with(context).load(items[position].avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(ivAvatar)

        // Pick a random text color for each item
        val index = (0 until colorList.size).random()
        // The index is drawn anew on each call, from 0 to 5 with six entries. So the same position
        // may get a different color every time its view is built.
        tvContent.setTextColor(context.resources.getColor(colorList[index]))
        tvContent.text = items[position].question

        return itemView
    }
}
