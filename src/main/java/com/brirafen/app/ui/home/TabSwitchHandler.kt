/*
 * Moves the home pager to the tab index it receives.
 */
package com.brirafen.app.ui.home

import androidx.viewpager2.widget.ViewPager2
import app.image.HomeBinding

/**
 * Kind 3: the home view model's selected tab (notification extras, other screens) switches the
 * home pager to that tab.
 */
class TabSwitchHandler(
    private val kind: Int,
    private val fragment: HomeFragment,
    private val binding: HomeBinding
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null value leaves the pager unchanged, and a non-Int value fails the cast.
        val tab = value as Int? ?: return
        (binding.viewPager as ViewPager2).currentItem = tab
    }
}
