/*
 * Shows a centered, non-cancelable dialog with the signed-in user's name, id and avatar, a random
 * countdown and a phone-number form. The submit button checks the input, sends it through
 * ConfigReposity.addUserPhone and, on success, shows a toast, dismisses itself and opens
 * WinMaotaiDialog. The view button opens WinMaotaiDialog directly. The countdown subscription is
 * kept in timerDisposable and disposed in onDestroyView.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.lib.rx.RxTimer
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.utils.Utility
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.live.R
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.dialog_maotai.*

class MaoTaiDialog : BaseDialogFragment()  {

    // Holds the countdown subscription so onDestroyView can stop it; it stays null until
    // startCountdown runs.
    private var timerDisposable: Disposable? = null
    var status = 0
    init {
        applyGravityStyle(GravityEnum.Center)
        // With cancel disabled, the shown code closes this dialog only after a successful phone
        // submission.
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_maotai
    }

    override fun init() {
        val userInfo = UserInfoManager.getUserInfo()
        // When there is no user info, the name, id and avatar views keep their layout defaults.
        if (userInfo != null) {
            tvName.text = UserInfoManager.getUserName().toString()
            tvId.text = UserInfoManager.getUserId().toString()
            ImageLoader.with(context)
                .load(userInfo.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivUserAvatar)
        }
        // The countdown starts whether or not user info was found.
        startCountdown()

        img3.setOnClickListener {
            // Checks run in order, empty first and then format; the first failure shows a toast
            // and returns without submitting.
            if (etPhone.text.isNullOrEmpty()) {
                "请输入手机号".asToast()
                return@setOnClickListener
            }
            if (!VerificationUtils.machPhoneNum(etPhone.text)) {
                "手机号码格式不正确".asToast()
                return@setOnClickListener
            }
            submitUserPhone()
        }

        btnView.setOnClickListener {
           val dialog = WinMaotaiDialog()
            dialog.show(parentFragmentManager)
        }
    }

    @SuppressLint("CheckResult")
    private fun submitUserPhone() {
        // Sends the user id and the entered phone number; an error shows its message as a toast
        // only when the message is non-null.
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java).addUserPhone(
            UserInfoManager.getUserId().toString(),
            etPhone.text.toString()
        ).subscribe({
            "您输入的手机号为${etPhone.text}\n记得持续关注中奖结果哦~".asToast()
            dismiss()
            val dialog = WinMaotaiDialog()
            dialog.show(parentFragmentManager)
        },{
            it.message?.asToast()
        })
    }


    /** Counts down from a random duration of 5 to 15 hours. */
    @SuppressLint("CheckResult")
    fun startCountdown() {
        // Duration is in seconds: a random hour count from 5 to 15 inclusive times 3600, so 7
        // gives 25200.
        timerDisposable = RxTimer.countDown((5..15).random() * 60 * 60)
            .subscribe {
                // Each tick is formatted and split on colons; parts 0, 1 and 2 fill the hour,
                // minute and second views, so the format must yield at least three parts.
                val time = Utility.secToTime(it.toString()).split(":")
                ivNumHour.text = time[0]
                ivNumMin.text = time[1]
                ivNumSecond.text = time[2]
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops ticks from writing to views after they are destroyed.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
    }


}
