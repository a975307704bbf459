/*
 * Shows the logged-in user's profile: avatar, name, ID, signature, sex, constellation, age and
 * online status. setViewData wires the back and edit buttons and requests the home page through
 * UserHomeViewModel. observeLiveData then renders each non-null model. After the user opens the
 * edit screen, the needRefresh flag makes the next onStart reload the data once.
 */
package com.galmeto.moudule.user.userhome

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_user_person_data.*
import kotlin.jvm.JvmField

/**
 * 个人资料
 */

@Route(path = "/userCenter/userPersonData")
class UserPersonDataActivity:  BaseActivity<UserHomeViewModel>(){
    override fun requestLayoutId(): Int {
        return R.layout.activity_user_person_data
    }
    @Autowired(required = true)
    @JvmField
    var uid: Int = 0

    var needRefresh: Boolean = false

    override fun setViewData(savedInstanceState: Bundle?) {
        // Fills the @Autowired fields from the route's extras.
        ARouter.getInstance().inject(this)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llEdit).setOnClickListener {
            PRouter.navigate(this, "/userCenter/UserInfoEditActivity")
            // Set after starting the edit screen so the data is reloaded when this screen becomes
            // visible again.
            needRefresh = true
        }

    // Requests the page for the logged-in user's id.
    viewModel.loadUserHomePage(UserInfoManager.getUserId())
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs on first launch, but the flag is false then, so it does not repeat the
        // load from setViewData. It is cleared before reloading, so each edit visit causes one
        // reload.
        if (needRefresh) {
            needRefresh = false
            viewModel.loadUserHomePage(UserInfoManager.getUserId())
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun observeLiveData() {
        viewModel.homePageLiveData.observe(this, Observer {
            // Null values are ignored and the views keep their current contents.
            it?.let(::renderUserHome)
        })

    }

    /**
     * 渲染页面
     * @param model 用户数据数据
     */
    fun renderUserHome(model: UserHomePageModel) {
        ImageLoader.with(this).load(model.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(ivAvatar)

        tvName.text = model.nickname
        tvUid.text = "ID:" + model.uid
        tvSign.text ="个性签名:"+  model.sign
        tvSex.text = "性别:" + model.sex
        // age is expected to be a date string; for example "1995-08-21" splits into three parts,
        // and "08" and "21" go to getConstellationStr. Any other shape leaves the constellation
        // text unchanged.
        val dateParts = model.age?.split("-")
        if (dateParts?.size == 3) {
            val monthStr = dateParts[1]
            val dayStr = dateParts[2]

            val constellationStr = getConstellationStr(monthStr, dayStr)
            tvConstellation.text = "星座:" + constellationStr
        }
        // The same date string is turned into an age; a null or empty value leaves tvAge
        // unchanged.
        if(!TextUtils.isEmpty(model.age)){
            var age = model.age?.birthDayAgeFormat()
            tvAge.text ="年龄:"+age+" 岁"
        }

        tvState.text = "状态:" + model.online_status
    }

}
