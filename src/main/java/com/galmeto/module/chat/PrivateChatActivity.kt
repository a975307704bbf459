/*
 * Runs a one-to-one chat screen. Its view-model observers update the peer name and options menu,
 * add the peer as a friend when the peer is an anchor, and report send errors. A 400 error offers
 * a noble upgrade. setViewData registers an EventBus subscriber and a guild user-type listener,
 * and onDestroy removes both. The operate-action list depends on the user's guild type and is
 * rebuilt when that type changes. EventBus messages open the VIP page, a recharge web page or
 * customer service.
 */
package com.galmeto.module.chat

import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.UserType
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.Utility
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.customerservicemodule.CustomerserviceManager
import kotlinx.android.synthetic.main.activity_chat.*
import web.WebActivity

/**
 * 私聊页面
 */
@Route(path = "/message/private_chat")
class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {


    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.followedByPeerLiveData.observe(this@PrivateChatActivity, Observer {
            // Forces the options menu to be rebuilt so that it reflects the new follow state.
            invalidateOptionsMenu()
        })
        viewModel.userInfoLiveData.observe(this@PrivateChatActivity, Observer {
            tvName.text = it!!.nickname
        })

        viewModel.lastMomentLiveData.observe(this@PrivateChatActivity, Observer<LastMomentBean> {
            // Only when the peer's latest moment marks them as an anchor is the peer from the
            // "conv_peer" extra added as a friend.
            if (it!!.isIsAnchor) {
                addFriend(intent.getStringExtra("conv_peer")!!)
            }
        })

        viewModel.errorChatLiveData.observe(this@PrivateChatActivity, Observer {
            if (it is RenovaceException) {
                // A RenovaceException with code 400 shows its message in a dialog; the positive
                // button opens the VIP noble page with type 7. Other codes and other error types
                // only toast the message through the application context.
                if (it.code == 400) {
                    CommonTipDialog.TipBuild()
                            .setContent(it.message!!)
                            .setPositiveText("成为贵族")
                            .isNeedCancelBtn(true)
                            .setListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogPositiveClick(dialog: androidx.fragment.app.DialogFragment, obj: Any) {
                                    // The type 7 value here differs from the type 2 used for the
                                    // "OPEN_VIP" event.
                                    val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 7)
                                    PRouter.navigate(this@PrivateChatActivity, postcard)
                                }

                                override fun onDialogNegativeClick(dialog: androidx.fragment.app.DialogFragment, obj: Any) {
                                    // Negative click and dismiss keep the base dialog behaviour.
                                    super.onDialogNegativeClick(dialog, obj)
                                }

                                override fun onDismiss(dialog: androidx.fragment.app.DialogFragment, obj: Any) {
                                    super.onDismiss(dialog, obj)
                                }
                            }).build().show(supportFM)
                } else
                    ToastUtil.show(AppCache.getContext(), it.message)
            } else
                ToastUtil.show(AppCache.getContext(), it!!.message)
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        // Paired with unregisterEventBus in onDestroy.
        registerEventBus(this)
        // Passed true here and false in onDestroy.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, true)
        // onLoaded is also called at the start of every operate action.
        viewModel.onLoaded()
        ivMore.setOnClickListener {
            val report = DialogReport()
            report.show(supportFragmentManager)
        }

        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun getOperateActions(): MutableList<OperateAction> {
        val arrayList = arrayListOf<OperateAction>()
        // The invite-guild action is listed only for user types above Normal; otherwise the list
        // is empty.
        if (GuildInfoManager.getUserType() > UserType.Normal.type) {
            arrayList.add(OperateActionFactory.inviteGuildAction)
        }

        return arrayList
    }

    override fun onOperateAction(item: OperateAction): Boolean {
        // The base class gets the first chance to handle the action; only unhandled actions fall
        // through to the local dispatch.
        viewModel.onLoaded()
        if (super.onOperateAction(item)) {
            return true
        }
        val action = item.intent.action
        when (action) {
            OperateActionFactory.ACTION_INVITE_GUILD -> {
                // The type is checked again at click time because it may have changed since the
                // list was built. Both branches consume the action.
                if (GuildInfoManager.getUserType() > UserType.Normal.type) {
                    viewModel.inviteOrganize()
                } else {
                    ToastUtil.show(this, "请先加入公会")
                }
                return true
            }
            else -> {
                return false
            }
        }

    }

    private val userTypeChangeListener = object : com.quararen.ut.callback.Callback<OrganizeUserTypeBean> {
        // A null type is ignored. Otherwise the action list is rebuilt from the current guild user
        // type.
        override fun onUserTypeChanged(type: OrganizeUserTypeBean?) {
            if (type != null) {
                applyOperateActions(getOperateActions())
            }
        }
    }

    override fun onReloadData() {
        super.onReloadData()
        // Fetches the organize user type again on every reload.
        viewModel.requestOrganizeUserType()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun isSupportDark(): Boolean {
        return true
    }

    override fun onDestroy() {
        // The listener is removed before the base teardown; EventBus is unregistered after it.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        super.onDestroy()
        unregisterEventBus(this)
    }

    @org.greenrobot.eventbus.Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.debug("收到关闭web1")
        if (messageEvent.message == "OPEN_VIP") {
            // Opens the VIP noble page for the chat peer with type 2.
            val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withString("aUid", viewModel.getPeer()).withInt("type", 2)
            PRouter.navigate(this, postcard)
        } else if (messageEvent.message == "OPEN_RECHARGE") {
            // Builds the recharge web page for the peer with the gift recharge type.
            // RechargeService.recharge receives that type's value before the page starts.
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.auid = viewModel.getPeer()
            model.isRecharge = true
            model.rechargeType = RechargeType.Gift
            RechargeService.recharge(model.rechargeType.type)
            WebActivity.start(this, model)
        } else if (messageEvent.message == "OPEN_SERVICE") {
            // The current user's id, nickname and avatar go to customer service, together with an
            // empty argument, the label "官方客服", the phone brand plus build version, and the app id
            // and channel.
            val userInfo = UserInfoManager.getUserInfo()
            CustomerserviceManager.getInstance().openChat(
                    this.activityContext,
                    userInfo!!.uid,
                    userInfo.nickname,
                    userInfo.avatar,
                    "",
                    "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + BaseApplication.getAppId() + "渠道 " + BaseApplication.getChanic()
            )
        }
    }

}
