/*
 * Opens at route "/main/hotRoot" and shows one list fragment in flRoot, chosen by the intentType
 * extra. setViewData builds all five fragments, then injects intentType through ARouter. It then
 * swaps the matching fragment into flRoot and sets the title. An intentType outside "chat",
 * "talent", "friend", "focus" and "star" leaves flRoot empty and the title unchanged. A view-id
 * cache sits beside the Activity's own findViewById.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import kotlin.jvm.JvmField

@Route(path = "/main/hotRoot")
class HomeRootActivity : BaseActivity<HomeSubPageViewModel>() {

    /**
     * All five are created in every setViewData, but at most one is ever attached.
     */
    private lateinit var tabTalentFragment: CYfRoomFragment
    private lateinit var tabFriendFragment: MkfRoomFragment
    private lateinit var tabChatFragment: LTfRoomFragment
    private lateinit var focusonFragment: FocusonFragment
    private lateinit var newestFragment: NewestFragment

    @Autowired(required = false)
    @JvmField
    var intentType: String = ""

    override fun setViewData(savedInstanceState: Bundle?) {
        tabTalentFragment =
            CYfRoomFragment()
        tabFriendFragment =
            MkfRoomFragment()
        tabChatFragment =
            LTfRoomFragment()
        focusonFragment =
            FocusonFragment()
        newestFragment =
            NewestFragment()
        // Must run before the comparisons below; without it intentType is still "" and no fragment
        // is shown.
        ARouter.getInstance().inject(this)
        // Each branch uses replace, so any fragment already in flRoot is removed; commit applies
        // the change asynchronously, not on return.
        if (intentType == "chat") {
            setTitle("聊天")
            var fragmentTransaction = supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(R.id.flRoot, tabChatFragment)
            fragmentTransaction?.commit()
        } else if (intentType == "talent") {
            setTitle("才艺")
            var fragmentTransaction = supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(R.id.flRoot, tabTalentFragment)
            fragmentTransaction?.commit()
        } else if (intentType == "friend") {
            setTitle("交友")
            var fragmentTransaction = supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(R.id.flRoot, tabFriendFragment)
            fragmentTransaction?.commit()
        } else if (intentType == "focus") {
            setTitle("关注")
            var fragmentTransaction = supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(R.id.flRoot, focusonFragment)
            fragmentTransaction?.commit()
        } else if (intentType == "star") {
            setTitle("新星")
            var fragmentTransaction = supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(R.id.flRoot, newestFragment)
            fragmentTransaction?.commit()
        }
    }

    /**
     * Nothing is observed here; the hosted fragments observe their own data.
     */
    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_root_home
    }


    /**
     * Lazily created map from view id to the result of the Activity's findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Named findCachedViewById so it can call the Activity's own findViewById. A null result is stored
     * but looked up again next time.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * Empties the map, so the next lookup searches the view hierarchy again.
     */
    fun clearViewCache() {
        if (viewCache != null)
            viewCache?.clear()
    }

}
