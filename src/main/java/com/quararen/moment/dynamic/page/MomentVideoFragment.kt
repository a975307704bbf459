package com.quararen.moment.dynamic.page

import androidx.fragment.app.Fragment

/**
 * The moments tab's short-video page. The tab holds one and tells it when the tab is hidden
 * (userVisibleHint); it is not among the tab's pages, so it shows nothing.
 */
class MomentVideoFragment : Fragment()
