/*
 * Shows the project page for the type passed through ARouter. The type picks the background image
 * and the loop wall color, and the view model's loop list is spread across six LoopWallViews. Item
 * i goes to wall i % 6, so neighbouring items land on different walls, and lists under 36 items
 * are added twice. Tapping an item opens the user info page for its uid, and the back image only
 * finishes the activity.
 */
package com.galmeto.makefriend

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoopViewBean
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.makefriend.loopview.LoopWallView
import com.galmeto.makefriend.loopview.MyLoopAdapter
import kotlin.jvm.JvmField

@Route(path = "/makefriend/project")
class MakeFriendProjectActivity : BaseActivity<MakeFriendViewModel>() {
    /**
     * ARouter.inject fills this from the "projectType" extra. Until then it stays -1, which
     * matches no branch below.
     */
    @JvmField
    @Autowired(required = true)
    var projectType = -1

    override fun requestLayoutId(): Int = R.layout.activity_project

    override fun isToolBarEnable(): Boolean = false


    override fun initView(rootView: View?) {
        StatusBarUtil.transparentStatusBar(this)
        adjustStatusBarPadding()
        viewModel.loadLoopData()
        // This must run before the when below, or projectType is still -1 and no background is
        // set.
        ARouter.getInstance().inject(this)
        when (projectType) {
            1 -> {
                findViewById<ImageView>(R.id.ivRootBg).setImageResource(R.drawable.bg_leisure)
                findViewById<LinearLayout>(R.id.llLoopRoot).setBackgroundColor(resources.getColor(R.color.color_14198D5))
            }
            2 -> {
                findViewById<ImageView>(R.id.ivRootBg).setImageResource(R.drawable.bg_stimulate)
                findViewById<LinearLayout>(R.id.llLoopRoot).setBackgroundColor(resources.getColor(R.color.color_76A446))
            }

            3 -> {
                findViewById<ImageView>(R.id.ivRootBg).setImageResource(R.drawable.bg_romantic)
                findViewById<LinearLayout>(R.id.llLoopRoot).setBackgroundColor(resources.getColor(R.color.color_1E7AAE))
            }
            4 -> {
                findViewById<ImageView>(R.id.ivRootBg).setImageResource(R.drawable.bg_terrorable)
                findViewById<LinearLayout>(R.id.llLoopRoot).setBackgroundColor(resources.getColor(R.color.color_3A3A3A))
            }
        }

        findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener {
                    finish()

                }

    }

    override fun observeLiveData() {
        // Runs for each list the view model sets and rebuilds all six walls with new adapters.
        viewModel.loopLiveData().observe(this, Observer {
            val leftList = mutableListOf<LoopViewBean>()
            val rightList = mutableListOf<LoopViewBean>()
            val leftList1 = mutableListOf<LoopViewBean>()
            val rightList1 = mutableListOf<LoopViewBean>()
            val leftList2 = mutableListOf<LoopViewBean>()
            val rightList2 = mutableListOf<LoopViewBean>()
            // With few items, distribute them twice so the walls are filled
            if (it.size < 36) {
                for (i in it.indices) {
                    val loopViewBean = it[i]
                    if (i % 6 == 0) leftList.add(loopViewBean)
                    else if (i % 6 == 1) rightList.add(loopViewBean)
                    else if (i % 6 == 2) leftList1.add(loopViewBean)
                    else if (i % 6 == 3) rightList1.add(loopViewBean)
                    else if (i % 6 == 4) leftList2.add(loopViewBean)
                    else if (i % 6 == 5) rightList2.add(loopViewBean)
                }
            }

            // Example: 10 items give leftList [0, 6, 0, 6] and rightList2 [5, 5]. 40 items skip
            // the first pass, so leftList holds indices 0, 6 up to 36, seven items.
            for (i in it.indices) {
                val loopViewBean = it[i]
                if (i % 6 == 0) leftList.add(loopViewBean)
                else if (i % 6 == 1) rightList.add(loopViewBean)
                else if (i % 6 == 2) leftList1.add(loopViewBean)
                else if (i % 6 == 3) rightList1.add(loopViewBean)
                else if (i % 6 == 4) leftList2.add(loopViewBean)
                else if (i % 6 == 5) rightList2.add(loopViewBean)
            }



            findViewById<LoopWallView>(R.id.loopView)
                    .apply {
                        bindLoopWall(this, leftList)
                    }
            findViewById<LoopWallView>(R.id.loopView1)
                    .apply { bindLoopWall(this, rightList) }

            findViewById<LoopWallView>(R.id.loopView2)
                    .apply { bindLoopWall(this, leftList1) }


            findViewById<LoopWallView>(R.id.loopView3)
                    .apply { bindLoopWall(this, rightList1) }
            findViewById<LoopWallView>(R.id.loopView4)
                    .apply { bindLoopWall(this, leftList2) }
            findViewById<LoopWallView>(R.id.loopView5)
                    .apply { bindLoopWall(this, rightList2) }
        })

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    /**
     * Each wall gets its own adapter over its own list. The click handler converts the item's uid
     * to Int for the "uid" extra of the user info route.
     */
    private fun bindLoopWall(loopWallView: LoopWallView, dataList: MutableList<LoopViewBean>) {
        loopWallView.setAdapter(MyLoopAdapter(this, dataList).apply {
            setOnItemClickListener {
                PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userInfo").withInt("uid", it.uid.toInt()))
            }
        })
    }


    /**
     * Sizes viewStub to the status bar height so content starts below the bar made transparent in
     * initView. The cast expects viewStub's parent to be a ConstraintLayout.
     */
    private fun adjustStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val stubView = findViewById<View>(R.id.viewStub)
            val layoutParams = stubView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
            stubView.layoutParams = layoutParams
        }

    }
}
