/*
 * guildMode holds the state. showMode copies it into the centred TextView when one exists, so the
 * mode can be switched before the view is created or after it is gone.
 */
package com.galmeto.module.entrance

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** The entrance page, in normal mode or, for guild members, guild mode. */
class RootFragment : Fragment() {

    private var guildMode = false
    private var modeView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        view.gravity = Gravity.CENTER
        modeView = view
        showMode()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the view released, showMode does nothing. The next onCreateView repaints the text
        // from guildMode.
        modeView = null
    }

    fun showNormalMode() {
        guildMode = false
        showMode()
    }

    fun showGuildMode() {
        guildMode = true
        showMode()
    }

    fun isGuildMode(): Boolean = guildMode

    private fun showMode() {
        modeView?.text = if (guildMode) "公会" else "交友"
    }
}
