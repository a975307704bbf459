/*
 * Shows another user's profile page, reached by route with an int uid, and lets the viewer view
 * the avatar, follow the user, open a private chat and unlock the user's WeChat code. setViewData
 * injects the uid, builds the unlock dialog, starts the profile load and registers for group
 * system messages. observeLiveData sends the four view-model results to the update methods. Each
 * onResume asks whether the user has a WeChat code. A custom system message in the big group can
 * tell the current viewer an unlock succeeded; it then swaps the open unlock dialog for the
 * success dialog. The listener is removed in onDestroy.
 */
package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.json.JsonUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.HostWXCode
import com.galmeto.base.bean.HostWXInfo
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.WXReceiveIM
import com.galmeto.base.dialog.WeChatDialog
import com.galmeto.base.dialog.WeChatSucDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.encrypt.Base64Utils
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.galmeto.moudule.user.R
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import java.io.UnsupportedEncodingException
import kotlinx.android.synthetic.main.activity_user_home.*
import org.json.JSONObject

/**
 * Callers of this route must supply the "uid" int extra, which inject copies into userId.
 */
@Route(path = "/userCenter/userInfo")
class NewUserHomeActivity : BaseActivity<UserHomeViewModel>(), MessageReceiver.GroupSystemMsgListener {

    /**
     * Stays 0 until inject runs. It then serves as the profile id, the chat peer and the WeChat
     * lookup id.
     */
    @Autowired(name = "uid", required = true)
    @JvmField
    var userId: Int = 0

    /**
     * Assigned in setViewData. It must exist before handleWxCode or onGroupSystemMsg reads isAdded
     * on it.
     */
    lateinit var weChatDialog: WeChatDialog

    // 头像和昵称
    private var homePageModel: UserHomePageModel? = null

    private var wxUnlockState = 0

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_home
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before the dialog and the load below, which read userId.
        ARouter.getInstance().inject(this)
        // The unlock dialog is built once, with the injected id, and reused by handleWxCode and
        // onGroupSystemMsg; a paid unlock asks for the code again, which handleWxCode shows.
        weChatDialog = WeChatDialog("${userId}")
        weChatDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) = viewModel.showWxCode(userId)
        })
        // The result comes back through homePageLiveData to updateProfile.
        viewModel.loadUserHomePage(userId)

        val list = mutableListOf<String>()
        list.add(GuildInfoManager.groupId)
        list.add(EnvironmentConfig.IMSDK_BIGGROUDID)
        // Messages from both group ids reach onGroupSystemMsg, which dispatches on the id.
        // Registration is undone in onDestroy.
        MessageReceiver.getInstance().addGroupSystemMsgListener(this, list)

        // The base toolbar is hidden; ivBack provides the back action instead.
        toolbar.visibility = View.GONE

        ivAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // homePageModel stays null until the profile arrives, so taps before then do
                // nothing. Otherwise a one-item list with the avatar as thumbnail opens the photo
                // viewer.
                homePageModel?.run {
                    val imgWatchWrap = ImgWatchWrap()
                    imgWatchWrap.setThumbnail(homePageModel?.getAvatar())
                    val imgList = mutableListOf<ImgWatchWrap>()
                    imgList.add(imgWatchWrap)
                    val postcard: Postcard = ARouter.getInstance()
                            .build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", ArrayList(imgList))
                    PRouter.navigate(this@NewUserHomeActivity, postcard)
                }
            }
        })


        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tvFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                homePageModel?.run {
                    // isSelected means currently followed, so the request asks for the opposite
                    // state. The server result returns through followLiveData to updateFollow.
                    viewModel.followAnchor(!tvFollow.isSelected, this.getUid().toInt())
                }

            }

        })

        tvPrivate.setOnClickListener {
            // Opens a one-to-one conversation whose peer is userId as a string.
            val postcard: Postcard = ARouter.getInstance().build("/message/private_chat")
                    .withSerializable("conv_type",
                            TIMConversationType.C2C
                    )
                    .withString("conv_peer", "$userId")
            PRouter.navigate(this, postcard)
        }
        tvWeChat.setOnClickListener {
            // The answer arrives through hostWxCodeLiveData and is handled by handleWxCode.
            viewModel.showWxCode(userId)

        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun observeLiveData() {
        // Each observer is tied to this activity's lifecycle.
        viewModel.followLiveData.observe(this, Observer {
            updateFollow(it)
        })

        viewModel.homePageLiveData.observe(this, Observer {
            updateProfile(it)
        })

        viewModel.hostWxInfoLiveData.observe(this, Observer {
            updateWeChatVisibility(it)
        })

        viewModel.hostWxCodeLiveData.observe(this, Observer {
            handleWxCode(it)
        })
    }

    private fun updateFollow(follow: Boolean?) {
        homePageModel?.run {
            // Keeps the cached model's follow flag matching the server result.
            setMyconcern(follow!!)
        }

        // Selected state and text change together; the next follow tap reads the selected state.
        tvFollow.text = if (follow!!) "已关注" else "关注"; tvFollow.isSelected = follow
    }

    private fun updateProfile(homePageModel: UserHomePageModel?) {
        homePageModel?.run {
            // Caches the model for the avatar and follow click handlers.
            this@NewUserHomeActivity.homePageModel = homePageModel

            tvName.text = this.getNickname()
            tvUid.text = "ID：${this.getUid()}"

            // getAge holds a birthday string. For example, "1998-03-21" splits into three parts,
            // and "03" and "21" are passed as month and day. Any other shape leaves
            // tvConstellation unchanged.
            val zodiacSplit = this.getAge().split("-")
            if (zodiacSplit.size == 3) {
                val constellationStr = getConstellationStr(zodiacSplit[1], zodiacSplit[2])
                tvConstellation.text = "星座：${constellationStr}"
            }

            tvSign.text = this.getSign()

            // Only the exact value "女" picks the girl icon and background; any other value,
            // including empty, picks the boy ones.
            if (this.getSex() == "女") {
                ivSex.setImageResource(R.drawable.mine_icon_girl)
                llSex.setBackgroundResource(R.drawable.shape_user_sex_g)
            } else {
                ivSex.setImageResource(R.drawable.mine_icon_boy)
                llSex.setBackgroundResource(R.drawable.shape_user_sex_b)

            }
            // The same birthday string is formatted into the shown age.
            tvOld.text = this.getAge().birthDayAgeFormat().toString()
            tvFollow.text = if (this.isMyconcern()) "已关注" else "关注"; tvFollow.isSelected = this.isMyconcern()

            ImageLoader.with(this@NewUserHomeActivity).load(this.getAvatar())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small).into(ivAvatar)

        }
    }

    private fun updateWeChatVisibility(hostWXInfo: HostWXInfo?) {
        hostWXInfo?.run {
            // A null info leaves the button's current visibility as it is.
            if (this.isHas_wx_code()) {
                tvWeChat.visibility = View.VISIBLE
            } else {
                tvWeChat.visibility = View.GONE
            }
        }
    }

    private fun handleWxCode(hostWXCode: HostWXCode?) {
        hostWXCode?.run {
            // When unlocked, the unlock dialog is closed if open and the code is shown in a
            // success dialog. Otherwise the unlock dialog opens, and its positive click requests
            // the code again.
            if (this.isIs_unlock()) {
                if (weChatDialog.isAdded) {
                    weChatDialog.dismiss()
                }
                val wxCode = this.getWx_code()
                val weChatSucDialog = WeChatSucDialog(wxCode)
                if (!weChatSucDialog.isAdded) {
                    weChatSucDialog.show(supportFragmentManager)
                }

            } else {

                // The isAdded check prevents showing the reused dialog fragment a second time.
                if (!weChatDialog.isAdded) {
                    weChatDialog.show(supportFragmentManager)
                }
                wxUnlockState = 1
            }

        }
    }

    override fun onResume() {
        super.onResume()
        ARouter.getInstance().inject(this)
        // Refreshes the WeChat button each time the page returns to the foreground.
        viewModel.hasWxCode(userId)
    }

    override fun onDestroy() {
        super.onDestroy()

        // After this, MessageReceiver no longer calls back into the destroyed activity.
        MessageReceiver.getInstance().removeGroupSystemMsgListener(this)
    }

    override fun onGroupSystemMsg(message: IMMessage<*>?, groupID: String?) {
        when (groupID) {
            EnvironmentConfig.IMSDK_BIGGROUDID -> {
                val systemMessage = message as BaseGroupSystemMessage
                // Only the custom-info subtype is processed; other big-group system messages are
                // ignored.
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO
                        == systemMessage.getSubType()) {
                    try {
                        val timElem = systemMessage.getTimElem() as TIMGroupSystemElem
                        val userData = timElem.getUserData()
                        // The user data is read as text, checked as Base64 and decoded into JSON
                        // with "type" and "msgBody". msgBody is itself JSON, parsed into
                        // WXReceiveIM.
                        val encoded = String(userData)
                        if (Base64Utils.isCheck(encoded)) {

                            val decodedBytes =
                                    Base64Utils.decode(
                                            encoded
                                    )
                            val jsonText = String(decodedBytes)
                            val json = JSONObject(jsonText)
                            val type = json.optString("type")
                            val msgBody = json.optString("msgBody")

                            if (type == "normal_unlockWxChat") {
                                val wxReceiveIM = JsonUtil.fromJson(
                                        msgBody,
                                        WXReceiveIM::class.java
                                )

                                val uid = wxReceiveIM.getUid()
                                val wxCode = wxReceiveIM.getWx_code()
                                // The uid is compared as a string with the logged-in user's id, so
                                // only notices meant for this viewer count.
                                if (uid == UserInfoManager.getUserId().toString()) {

                                    // The success dialog appears only while the unlock dialog is
                                    // showing; if the viewer already closed it, the notice has no
                                    // visible effect.
                                    if (weChatDialog.isAdded) {
                                        weChatDialog.dismiss()

                                        val weChatSucDialog = WeChatSucDialog(wxCode)
                                        if (!weChatSucDialog.isAdded) {
                                            weChatSucDialog.show(supportFragmentManager)
                                        }
                                    }

                                }
                            }

                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            }

            // The guild group is registered but its messages are ignored.
            GuildInfoManager.groupId -> {
                // nothing to handle for guild group messages
            }
        }
    }


}
