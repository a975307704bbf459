/*
 * Shows a centered dialog that binds a WeChat account through WxBindViewModel.
 * createViewModelAndObserveLiveData builds the view model and observes bindWxLiveData, so any
 * emission shows a success toast and dismisses the dialog. init then hands the host activity to
 * the view model and wires the bind button, which checks for the WeChat client before calling
 * startWxAuthorize.
 */
package com.galmeto.live.room.dialog

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asCenterToast
import com.galmeto.base.ext.asToast
import com.galmeto.live.R
import com.galmeto.live.room.viewModel.WxBindViewModel

import kotlinx.android.synthetic.main.dialog_wxbingwx.*

class WxBindWxDialog : BaseDialogFragment()  {
    // Assigned in createViewModelAndObserveLiveData; init reads it, so that method must run first
    // or access throws.
    private lateinit var viewModel: WxBindViewModel
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()

        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(requireActivity().application, arguments)
        ).get(WxBindViewModel::class.java)

        // Every emission is treated as a successful bind, whatever value it carries.
        viewModel.bindWxLiveData.observe(this, Observer {
            "微信绑定成功".asCenterToast()
            dismiss()
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wxbingwx
    }

    override fun init() {
        // The cast throws if the host activity is not a BaseActivity.
        viewModel.setActivityHandler(activity as BaseActivity<*>)

        tvBindWx.setOnClickListener {
            // Without the WeChat client, only a toast is shown and no authorization starts.
            if(!UShare.isInstalled(activity, Platform.Wechat)){
               "您还未安装微信客户端".asToast()
            }else{
                viewModel.startWxAuthorize()
            }

        }
        close.setOnClickListener {
          dismiss()
        }
        // Applies the shared dialog animation only when the window and its attributes exist.
        dialog?.window?.attributes?.windowAnimations =
            com.galmeto.base.R.style.comDialogAnim

    }


}
