/*
 * Base screen class that wires a view model, a content view and an optional toolbar before handing
 * control to subclass hooks. onCreate resolves the view model class from a generic type argument
 * in the subclass chain and builds it through ViewModelFactory with the application and intent
 * extras. When enabled, it places the layout under a generated Toolbar. It also subscribes to the
 * view model's toast and loading LiveData, so every screen gets toasts and the shared loading
 * dialog without its own code. The EventBus helpers register or unregister a subscriber only when
 * its current state requires it.
 */
package com.galmeto.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.widget.LoadingDialog
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.BaseViewModel
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType

/**
 * Base of the screens: builds the view model named by the type argument (with the intent extras),
 * shows requestLayoutId() (under a toolbar when isToolBarEnable()), then calls
 * onActivityCreateStart, initView, setViewData and observeLiveData in that order.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity(), IActivityHandler,
    Toolbar.OnMenuItemClickListener {

    lateinit var viewModel: VM
    lateinit var mRootView: View
    lateinit var mInflater: LayoutInflater
    var loadDialog: Dialog? = null

    private var mToolbar: Toolbar? = null

    /** The screen's toolbar: the base one, or the one given to setToolbar. */
    val toolbar: Toolbar
        get() = mToolbar!!

    val supportFM: FragmentManager
        get() = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onActivityCreateStart()
        mInflater = LayoutInflater.from(this)
        // The provider is scoped to this activity, so the same view model instance comes back
        // after a configuration change, and the factory and extras are used only when it is first
        // created.
        viewModel = ViewModelProvider(this, ViewModelFactory(application, intent.extras))
            .get(viewModelClass())
        if (isToolBarEnable()) {
            val frame = LinearLayout(this)
            frame.orientation = LinearLayout.VERTICAL
            val bar = Toolbar(this)
            frame.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Inflating with the frame as parent but not attaching gives the layout root
            // LinearLayout params from the layout file; addView on the next line then attaches it
            // below the toolbar.
            mRootView = mInflater.inflate(requestLayoutId(), frame, false)
            frame.addView(mRootView)
            setContentView(frame)
            setToolbar(bar)
        } else {
            setContentView(requestLayoutId())
            // Without a toolbar, the layout root is the first child of the window's content frame,
            // and that view is what initView receives.
            mRootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        }
        viewModel.getShowToastLiveData().observe(this, Observer {
            if (!it.isNullOrEmpty()) Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.getShowLoadingLiveData().observe(this, Observer {
            // A null value counts as false and closes the dialog.
            if (it == true) showLoadDialog("") else hideLoadDialog()
        })
        initView(mRootView)
        setViewData(savedInstanceState)
        observeLiveData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> {
        var cls: Class<*> = javaClass
        // Walks up from the concrete class until BaseActivity, taking the first type argument that
        // is a BaseViewModel subclass. For example, with class A : Mid<X>() and Mid<T :
        // BaseViewModel> : BaseActivity<T>, the search finds X in A's superclass Mid<X>; Mid's own
        // superclass BaseActivity<T> offers only a type variable, not a Class.
        while (cls != BaseActivity::class.java) {
            val type = cls.genericSuperclass
            if (type is ParameterizedType) {
                type.actualTypeArguments.firstOrNull {
                    it is Class<*> && BaseViewModel::class.java.isAssignableFrom(it)
                }?.let { return it as Class<VM> }
            }
            cls = cls.superclass
        }
        throw IllegalStateException("${javaClass.name} names no view model class")
    }

    /** Runs first in onCreate, before the view model and the content exist. */
    open fun onActivityCreateStart() {}

    abstract fun requestLayoutId(): Int

    open fun isToolBarEnable(): Boolean = true

    open fun isSupportDark(): Boolean = false

    open fun initView(contentView: View?) {}

    open fun setViewData(savedInstanceState: Bundle?) {}

    open fun observeLiveData() {}

    /** Asks the screen to load its data again. */
    open fun onReloadData() {}

    /** Makes [toolbar] the action bar: setTitle shows in it and its navigation button goes back. */
    fun setToolbar(toolbar: Toolbar) {
        // Hides a toolbar set earlier, so only the new one shows.
        if (mToolbar != null && mToolbar !== toolbar) mToolbar!!.visibility = View.GONE
        mToolbar = toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean = false

    override fun getActivityContext(): Activity = this

    fun showLoadDialog(msg: String) {
        if (isFinishing) return
        loadDialog = LoadingDialog.getInstance().showLoadingDialog(this, msg)
    }

    fun hideLoadDialog() {
        if (loadDialog != null) LoadingDialog.getInstance().cancelLoadingDialog()
        loadDialog = null
    }

    fun registerEventBus(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    override fun onDestroy() {
        hideLoadDialog()
        super.onDestroy()
    }
}
