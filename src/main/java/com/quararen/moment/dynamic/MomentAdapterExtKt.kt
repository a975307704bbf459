/*
 * Builds the two moment-feed adapters and wires each click on a moment card to navigation, dialogs
 * and view-model calls. createAdapter works on a list of MomentModel items. createMultipleAdapter
 * does the same for MultipleMomentBean items, skipping header rows and unwrapping the nested
 * moment. In both, a child click reads the model at the clicked position and changes its counters
 * (likes, comments, shares, gifts, heat) in place. It then passes the change to DynamicVm and
 * rewrites the card's TextViews directly, without rebinding the row, while dialogs open on
 * childFragmentManager and async results return through LifeCircleCall objects bound to
 * lifecycleOwner.
 */
package com.quararen.moment.dynamic

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.MultipleDynamicAdapter
import com.quararen.moment.dynamic.adapter.MultipleMomentBean
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.quararen.toast.ToastUtil
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import web.WebDialogFragment

/**
 * Returns a DynamicAdapter whose listeners capture every argument, so the context, view model,
 * layout manager and fragment manager must outlive the adapter. layoutManager is only read inside
 * the like animation to check whether the clicked row is still on screen, and outGiftAniHelper
 * only plays the gift effect after a gift dialog confirms.
 */
fun createAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment: Boolean
): DynamicAdapter {
    // apply configures the new adapter and returns it, so every listener below is registered
    // before the caller attaches the adapter to a RecyclerView.
    return DynamicAdapter(lifecycleOwner).apply {
        // Passed straight to the adapter; with it set, the adapter can hide the comment part of
        // each card.
        setHideComment(hideComment)
        // Image clicks open the photo viewer at the tapped image index, except for moments whose
        // mine_type is "2", where the click does nothing here.
        setItemClickListener { data, position ->
            if (data.mine_type != "2") {
                // The viewer gets the full image list from toImgWatchAble plus the tapped index,
                // so the viewer can page through all images starting at the tapped one.
                PRouter.navigate(
                    context,
                    ARouter.getInstance()
                        .build("/ImgList/albumPhotoList")
                        .withParcelableArrayList("img_lists", data.toImgWatchAble())
                        .withInt("position", position)
                )
            }
        }
        // A topic click builds a TopicBean from only the content and id handed over by the adapter
        // and opens the topic detail screen with it.
        setTopicClickListener { content, id ->
            TopicDetailsActivity.start(context, TopicBean().apply {
                setContent(content)
                setId(id)
            })
        }
        // One listener handles all child views of a card and dispatches on view.id, so any child
        // view id not listed in the when below is ignored.
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The cast assumes the adapter holds only MomentModel items; each branch below
                // edits this same object, so later binds of this row show the updated counters.
                val data = adapter.data[position] as MomentModel
                when (view.id) {
                    R.id.ivAvatar -> {
                        // uid is a String; only positive numeric ids open the profile, so "0" or a
                        // negative id is ignored, e.g. "1024" opens user 1024.
                        if (data.uid.toInt() > 0) {
                            PRouter.navigate(
                                context,
                                ARouter.getInstance().build("/userCenter/userInfo").withInt("uid", data.uid.toInt())
                            )
                        }
                    }
                    R.id.llLiving -> {
                        // The live badge only enters the room while the moment says the author is
                        // live; entering is left to the caller's enterRoomCall.
                        if (data.isOn_live) {
                            enterRoomCall(data)
                        }
                    }
                    R.id.tvLike -> {
                        // The like toggles on screen and is sent to the server. Liking adds 1 and
                        // unliking subtracts 1, e.g. 10 becomes 11 on like and goes back to 10 on unlike.
                        data.isIs_like = !data.isIs_like
                        // The flag is flipped first, so this test sees the new state and the
                        // counter moves in the same direction as the toggle.
                        if (data.isIs_like)
                            data.like_num += 1
                        else
                            data.like_num -= 1
                        // The view model receives the model after the flip, so it sees the new
                        // like state and count.
                        viewModel.likeMoment(data)
                        // The selected state drives the icon's liked look and stays in step with
                        // the flipped flag.
                        view.isSelected = data.isIs_like
                        (view as TextView).text = data.like_num.toString()
                        (view.parent as ViewGroup?)
                            ?.findViewById<TextView>(R.id.tvHotValue)
                            ?.apply {
                                // The heat value is redrawn from the model as it stands; this
                                // branch does not change heat_num itself.
                                text = data.heat_num.toString()
                            }
                        // The coin animation plays only on like, never on unlike.
                        if (data.isIs_like) {
                            val likeAnimationView =
                                getViewByPosition(position, R.id.like_animation) as SimpleWebpView
                            likeAnimationView.visibility = View.VISIBLE
                            likeAnimationView.loadRes(R.drawable.moments_icon_like_coin)
                            // Autoplay starts the animated resource at once and reports its
                            // lifecycle to this listener; only start and stop do work, the other
                            // callbacks are empty.
                            likeAnimationView.setAutoPlay(true, object : AnimationListener {
                                override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
                                }

                                override fun onAnimationFrame(
                                    drawable: AnimatedDrawable2,
                                    frameNumber: Int
                                ) {
                                }

                                override fun onAnimationReset(drawable: AnimatedDrawable2) {
                                }

                                override fun onAnimationStart(drawable: AnimatedDrawable2) {
                                    // check pos: keep playing only while the item is visible
                                    if (layoutManager.findFirstVisibleItemPosition() <= position
                                        && layoutManager.findLastVisibleItemPosition() >= position
                                    ) {
                                        return
                                    }
                                    // Reached only when the row is outside the visible range, e.g.
                                    // visible rows 3..7 and position 9, so the animation is
                                    // stopped at once.
                                    likeAnimationView.stop()
                                }

                                override fun onAnimationStop(drawable: AnimatedDrawable2) {
                                    // When the coin animation ends, it is stopped, cleared and
                                    // hidden so the view takes no space until the next like.
                                    likeAnimationView.stop()
                                    likeAnimationView.clearAnimation()
                                    // The follow-up text view is looked up with a nullable cast,
                                    // so a row that is no longer bound simply skips the text
                                    // animation.
                                    likeAnimationView.visibility = View.GONE
                                    (getViewByPosition(
                                        position,
                                        R.id.tvLikeAnimation
                                    ) as TextView?)?.apply {
                                        // The text is made visible, then floats 30 pixels up while
                                        // fading from fully opaque to invisible. Both animations
                                        // last 800 ms with the same ease-in-out curve.
                                        visibility = View.VISIBLE
                                        val translationAnim =
                                            ObjectAnimator.ofFloat(this, "translationY", 0f, -30f)
                                        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
                                        translationAnim.duration = 800
                                        alphaAnim.duration = 800
                                        alphaAnim.interpolator = AccelerateDecelerateInterpolator()
                                        translationAnim.interpolator =
                                            AccelerateDecelerateInterpolator()
                                        // play().with() runs the move and the fade together as one
                                        // set rather than one after the other.
                                        val set = AnimatorSet()
                                        set.play(translationAnim)
                                            .with(alphaAnim)
                                        set.start()
                                    }
                                }
                            })
                        }
                        // Leaves the click handler right after the like branch; nothing follows
                        // the when, so the other branches end the same way without it.
                        return
                    }
                    // The follow button always asks to follow (true); the position goes with the
                    // uid so the view model can refer back to this row.
                    R.id.follow_webp -> {
                        viewModel.follow(
                            true,
                            data.uid.toInt(),
                            position
                        )
                    }
                    R.id.flMore -> {
                        // The more button opens the report dialog for this moment on the child
                        // fragment manager.
                        DialogDynamicReport.newInstance(data).show(childFragmentManager)
                    }
                    R.id.tvComment -> {
                        // The comment dialog is opened for this moment's authid with the fixed
                        // type "1".
                        val dynamicCommentDialog =
                            DynamicCommentDialog.newInstance(data.authid, "1").apply {
                                // The dialog reports the comments added and the new total. The
                                // total replaces comment_num, while addNum is added to heat, e.g.
                                // heat "40" with addNum 2 becomes "42".
                                setCommentCountListener { addNum ,totalNum->
                                    data.comment_num = totalNum
                                    // heat_num is a String here, so it is parsed, summed and
                                    // turned back into text; a null or non-numeric value would
                                    // make toInt throw.
                                    data.heat_num =
                                        (data.heat_num.toInt() + addNum).toString()
                                    (view as TextView).text = data.comment_num.toString()
                                    (view.parent as ViewGroup?)
                                        ?.findViewById<TextView>(R.id.tvHotValue)
                                        ?.apply {
                                            text = data.heat_num
                                        }
                                }
                            }
                        // Shown after the listener is set, so count changes during this session
                        // reach the card.
                        dynamicCommentDialog.show(childFragmentManager)
                    }
                    R.id.tvHotValue -> {
                        val webTransportModel = WebTransportModel()
                        // The contribution list page is opened in a web dialog, with the moment's
                        // authid as its only query parameter.
                        webTransportModel.url = WebUrlConfig.DEVOTE_LIST + "?authid=${data.authid}"
                        val webDialogFragment = WebDialogFragment.newInstance()
                        webDialogFragment.setTransportModel(webTransportModel)
                        webDialogFragment.show(childFragmentManager)
                    }
                    R.id.tvShare -> {
                        // Only moments with status 2 can be shared; any other status shows a toast
                        // and stops before the share dialog opens.
                        if (data.status != 2) {
                            ToastUtil.show(context, "未审核通过的动态不能进行分享")
                            return
                        }
                        // The share dialog's positive click hands back the chosen Platform; the
                        // negative and dismiss overrides only call the default handling.
                        val shareDialog = CommonShareDialog()
                        shareDialog.setDefaultListener(object :
                            BaseDialogFragment.BaseDialogListener {
                            override fun onDialogNegativeClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }

                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogPositiveClick(dialog, any)
                                // Values other than a Platform are ignored, so no share report is
                                // sent for them.
                                if (any is Platform) {
                                    // The share is reported to the server first. Its reply (title,
                                    // description, avatar and a token) then fills the share
                                    // entity, so nothing reaches the platform unless the report
                                    // returns.
                                    viewModel.reportShare(
                                        data,
                                        LifeCircleCall<MomentShare>(lifecycleOwner) { share ->
                                            UShare.share(
                                                context as Activity,
                                                UShareEntity(any).apply {
                                                    setTitle(share.title)
                                                    setDescription(share.desc)
                                                    setImageUrl(share.avatar)
                                                    // The link points at the web share page with the
                                                    // moment's authid and author nickname, e.g. authid
                                                    // 88 gives HOST_WEB_URL +
                                                    // "/shareDynamics?singleid=88&anchorName=" +
                                                    // nickname. The nickname is appended as is, without
                                                    // encoding.
                                                    url =
                                                        EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + data.authid + "&anchorName=" + data.nickname
                                                },
                                                object : UShareListener {
                                                    override fun onError(platform: Platform?, t: Throwable?) {
                                                    }

                                                    override fun onCancel(platform: Platform?) {
                                                    }

                                                    override fun onStart(platform: Platform?) {
                                                    }

                                                    // Only a share the platform reports as done counts.
                                                    // Error, cancel and start do nothing, so the counter
                                                    // does not move for those.
                                                    override fun onResult(platform: Platform?) {
                                                        // The share count goes up by one locally, e.g. 3
                                                        // becomes 4, before the confirmation is sent.
                                                        data.share_num = data.share_num + 1
                                                        // Confirms the share with the authRandStr token from
                                                        // the earlier report, which pairs the confirmation
                                                        // with that report.
                                                        shareConfirm(share)
                                                        (view as TextView).text= data.share_num.toString()
                                                        (view.parent as ViewGroup?)
                                                            ?.findViewById<TextView>(R.id.tvHotValue)
                                                            ?.apply {
                                                                text = data.heat_num.toString()
                                                            }
                                                    }

                                                })
                                        })
                                }
                            }

                            // Declared on the dialog listener object so the nested share callback
                            // can reach it. The confirmation result is received through an empty
                            // callback, so the card is not refreshed from it.
                            fun shareConfirm(momentShare: MomentShare) {
                                viewModel.confirmShare(
                                    data,
                                    momentShare.authRandStr,
                                    LifeCircleCall<MomentModel>(lifecycleOwner) {

                                    })
                            }
                        })
                        shareDialog.show(childFragmentManager)
                    }
                    R.id.tvGift -> {
                        // The gift button compares the author's uid with the current user id as
                        // strings; gifting one's own moment shows a toast and returns.
                        if (data.uid == UserInfoManager.getUserId().toString()) {
                            "不能给自己赠送礼物".asToast()
                            return
                        }
                        // The gift dialog is fetched from a routed service by path and cast to
                        // IOutGifProvider. It is built for the author's uid with the fixed type
                        // "2" and this moment's authid.
                        val newOutGiftDialog =
                            (PRouter.getService("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(
                                data.uid,
                                "2",
                                data.authid
                            )
                        newOutGiftDialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                                val outGiftWrap = any
                                // Each confirmed gift adds one to gift_num, whatever the gift is.
                                data.gift_num = data.gift_num + 1
                                // Heat grows by the addHeat value the gift result returns; a null
                                // heat_num counts as "0", e.g. addHeat "5" on heat "40" gives
                                // "45", on null gives "5".
                                data.heat_num =
                                    (outGiftWrap.result.addHeat.toInt() + (data.heat_num ?: "0").toInt()).toString()
                                (view.parent as ViewGroup?)
                                    ?.findViewById<TextView>(R.id.tvHotValue)
                                    ?.apply {
                                        text = data.heat_num.toString()
                                    }
                                (view as TextView).text = data.gift_num.toString()
                                // After the counters are updated, the gift's bean is handed to the
                                // helper to play the gift effect.
                                outGiftAniHelper.onNewAnima(outGiftWrap.bean)
                            }
                        })
                        // Shown after the listener is attached, so the first confirmed gift
                        // already updates the card.
                        newOutGiftDialog.show(childFragmentManager)
                    }
                }
            }
        })
    }
}

/**
 * Works like createAdapter but for a MultipleDynamicAdapter whose rows are MultipleMomentBean. The
 * extra type parameter defaults to empty and is not read in the code below.
 */
fun createMultipleAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment: Boolean,
    type: String = ""
): MultipleDynamicAdapter {
    // Item click, topic click and hideComment are set up exactly as in createAdapter.
    return MultipleDynamicAdapter(lifecycleOwner).apply {
        setHideComment(hideComment)
        setItemClickListener { data, position ->
            if (data.mine_type != "2") {
                PRouter.navigate(
                    context,
                    ARouter.getInstance()
                        .build("/ImgList/albumPhotoList")
                        .withParcelableArrayList("img_lists", data.toImgWatchAble())
                        .withInt("position", position)
                )
            }
        }
        setTopicClickListener { content, id ->
            TopicDetailsActivity.start(context, TopicBean().apply {
                setContent(content)
                setId(id)
            })
        }
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Rows wrap the moment, so the clicked item is cast to MultipleMomentBean before
                // any branch runs.
                val multipleMomentBean = adapter.data[position] as MultipleMomentBean
                // type 1 items carry no moment
                if (multipleMomentBean.type == MultipleMomentBean.TYPE_HEADER) {
                    return
                }

                // Non-header rows must carry a moment; the !! throws if momentModel is null.
                val data = multipleMomentBean.momentModel !!
                when (view.id) {
                    R.id.ivAvatar -> {
                        if (data.uid.toInt() > 0) {
                            PRouter.navigate(
                                context,
                                ARouter.getInstance().build("/userCenter/userInfo").withInt("uid", data.uid.toInt())
                            )
                        }
                    }
                    R.id.llLiving -> {
                        if (data.isOn_live) {
                            enterRoomCall(data)
                        }
                    }
                    R.id.tvLike -> {
                        // Same like toggle as createAdapter, sent to the server: +1 on like and −1 on unlike.
                        data.isIs_like = !data.isIs_like
                        if (data.isIs_like)
                            data.like_num += 1
                        else
                            data.like_num -= 1
                        // As in createAdapter, the view model receives the model after the flip.
                        viewModel.likeMoment(data)
                        view.isSelected = data.isIs_like
                        (view as TextView).text = data.like_num.toString()
                        (view.parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)
                                ?.apply {
                                    text = data.heat_num.toString()
                                }
                        // Coin animation on like only; its start and stop handling is the same as
                        // in createAdapter.
                        if (data.isIs_like) {
                            val likeAnimationView =
                                getViewByPosition(position, R.id.like_animation) as SimpleWebpView
                            likeAnimationView.visibility = View.VISIBLE
                            likeAnimationView.loadRes(R.drawable.moments_icon_like_coin)
                            likeAnimationView.setAutoPlay(true, object : AnimationListener {
                                override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
                                }

                                override fun onAnimationFrame(
                                        drawable: AnimatedDrawable2,
                                        frameNumber: Int
                                ) {
                                }

                                override fun onAnimationReset(drawable: AnimatedDrawable2) {
                                }

                                override fun onAnimationStart(drawable: AnimatedDrawable2) {
                                    // check pos: keep playing only while the item is visible
                                    if (layoutManager.findFirstVisibleItemPosition() <= position
                                            && layoutManager.findLastVisibleItemPosition() >= position
                                    ) {
                                        return
                                    }
                                    likeAnimationView.stop()
                                }

                                // Hides the coin view and plays the 800 ms float-and-fade of the
                                // text, as in createAdapter.
                                override fun onAnimationStop(drawable: AnimatedDrawable2) {
                                    likeAnimationView.stop()
                                    likeAnimationView.clearAnimation()
                                    likeAnimationView.visibility = View.GONE
                                    (getViewByPosition(
                                            position,
                                            R.id.tvLikeAnimation
                                    ) as TextView?)?.apply {
                                        visibility = View.VISIBLE
                                        val translationAnim =
                                                ObjectAnimator.ofFloat(this, "translationY", 0f, -30f)
                                        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
                                        translationAnim.duration = 800
                                        alphaAnim.duration = 800
                                        alphaAnim.interpolator = AccelerateDecelerateInterpolator()
                                        translationAnim.interpolator =
                                                AccelerateDecelerateInterpolator()
                                        val set = AnimatorSet()
                                        set.play(translationAnim)
                                                .with(alphaAnim)
                                        set.start()
                                    }
                                }
                            })
                        }
                        return
                    }
                    // Always asks to follow the author, passing the row position along.
                    R.id.follow_webp -> {
                        viewModel.follow(
                                true,
                                data.uid.toInt(),
                                position
                        )
                    }
                    R.id.flMore -> {
                        DialogDynamicReport.newInstance(data).show(childFragmentManager)
                    }
                    R.id.tvComment -> {
                        val dynamicCommentDialog =
                                DynamicCommentDialog.newInstance(data.authid, "1").apply {
                                    // Same comment count handling: the total replaces comment_num
                                    // and addNum is added to the numeric heat string.
                                    setCommentCountListener { addNum  ,totalNum->
                                        data.comment_num = totalNum
                                        data.heat_num =
                                                (data.heat_num.toInt() + addNum ).toString()
                                        (view as TextView).text = data.comment_num.toString()
                                        (view.parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)
                                                ?.apply {
                                                    text = data.heat_num
                                                }
                                    }
                                }
                        dynamicCommentDialog.show(childFragmentManager)
                    }
                    // Opens the contribution list for this moment's authid in a web dialog.
                    R.id.tvHotValue -> {
                        val webTransportModel = WebTransportModel()
                        webTransportModel.url = WebUrlConfig.DEVOTE_LIST + "?authid=${data.authid}"
                        val webDialogFragment = WebDialogFragment.newInstance()
                        webDialogFragment.setTransportModel(webTransportModel)
                        webDialogFragment.show(childFragmentManager)
                    }
                    R.id.tvShare -> {
                        // Only status 2 moments can be shared; others get a toast and the handler
                        // returns.
                        if (data.status != 2) {
                            ToastUtil.show(context, "未审核通过的动态不能进行分享")
                            return
                        }
                        val shareDialog = CommonShareDialog()
                        shareDialog.setDefaultListener(object :
                                BaseDialogFragment.BaseDialogListener {
                            override fun onDialogNegativeClick(
                                    dialog: DialogFragment,
                                    any: Any
                            ) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }

                            override fun onDialogPositiveClick(
                                    dialog: DialogFragment,
                                    any: Any
                            ) {
                                super.onDialogPositiveClick(dialog, any)
                                if (any is Platform) {
                                    // The share is reported first; the reply fills the share
                                    // entity and supplies the token used by shareConfirm.
                                    viewModel.reportShare(
                                            data,
                                            LifeCircleCall<MomentShare>(lifecycleOwner) { share ->
                                                UShare.share(
                                                        context as Activity,
                                                        UShareEntity(any).apply {
                                                            setTitle(share.title)
                                                            setDescription(share.desc)
                                                            setImageUrl(share.avatar)
                                                            url =
                                                                    EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + data.authid + "&anchorName=" + data.nickname
                                                        },
                                                        object : UShareListener {
                                                            override fun onError(platform: Platform?, t: Throwable?) {
                                                            }

                                                            override fun onCancel(platform: Platform?) {
                                                            }

                                                            override fun onStart(platform: Platform?) {
                                                            }

                                                            // A finished share adds one to share_num, confirms
                                                            // with the report's token, and redraws the share and
                                                            // heat texts.
                                                            override fun onResult(platform: Platform?) {
                                                                data.share_num = data.share_num + 1
                                                                shareConfirm(share)
                                                                (view as TextView).text= data.share_num.toString()
                                                                (view.parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)
                                                                        ?.apply {
                                                                            text = data.heat_num.toString()
                                                                        }
                                                            }

                                                        })
                                            })
                                }
                            }

                            fun shareConfirm(momentShare: MomentShare) {
                                viewModel.confirmShare(
                                        data,
                                        momentShare.authRandStr,
                                        LifeCircleCall<MomentModel>(lifecycleOwner) {

                                        })
                            }
                        })
                        shareDialog.show(childFragmentManager)
                    }
                    R.id.tvGift -> {
                        // Own moments cannot receive gifts; the uid string is compared with the
                        // current user id.
                        if (data.uid == UserInfoManager.getUserId().toString()) {
                            "不能给自己赠送礼物".asToast()
                            return
                        }
                        val newOutGiftDialog =
                                (PRouter.getService("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(
                                        data.uid,
                                        "2",
                                        data.authid
                                )
                        newOutGiftDialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                                val outGiftWrap = any
                                data.gift_num = data.gift_num + 1
                                // Heat grows by the gift's addHeat, with a null heat_num counted
                                // as "0", before both counters are redrawn.
                                data.heat_num =
                                        (outGiftWrap.result.addHeat.toInt() + (data.heat_num ?: "0").toInt()).toString()
                               (view.parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                                    text = data.heat_num.toString()
                                }
                                (view as TextView).text = data.gift_num.toString()
                                // Plays the effect of the confirmed gift through the shared
                                // helper.
                                outGiftAniHelper.onNewAnima(outGiftWrap.bean)
                            }
                        })
                        newOutGiftDialog.show(childFragmentManager)
                    }
                }
            }
        })
    }
}
