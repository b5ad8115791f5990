/*
 * Holds the onboarding photo step's views as given to its constructor, and getRoot exposes the
 * ConstraintLayout root typed only as View.
 */
package com.brirafen.app.ui.onBoarding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Binding of the onboarding photo step (layout 2131558680): the picker's container, Continue and
 * the secondary action text.
 */
class PhotoFragmentBinding(
    private val rootView: ConstraintLayout,
    val container: FragmentContainerView,
    val nextButton: TextView,
    val actionButton: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView
}
