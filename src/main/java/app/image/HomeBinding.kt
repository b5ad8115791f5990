/*
 * Holds a layout's views by role so callers skip id lookups. The four-argument constructor sets
 * actionView and labelView. The six-argument one also passes progress as labelView and stores the
 * three extra views.
 */
package app.image

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * View binding shared by several small layouts; `kind` names the layout it was made for
 * (2 home: tab bar + pager, 4 matches row: divider + list, 5 login: continue button + terms text, 7 onboarding: button,
 * progress bars and step container).
 */
class HomeBinding(
    val rootView: View,
    val actionView: View?,
    val labelView: View?,
    val kind: Int
) : ViewBinding {

    var progress: View? = null
    var secondaryProgress: View? = null
    var container: View? = null

    /** Kind 7: the loading spinner and the step container. */
    val progressBar: View
        get() = secondaryProgress!!
    /**
     * These getters use !!, so reading one on a binding built without that view throws
     * NullPointerException, for example contentLayout on a kind 2 binding.
     */
    val contentLayout: View
        get() = container!!

    /** Kind 2 (home screen): the tab bar and the pager. */
    val tabLayout: View
        get() = actionView!!
    val viewPager: View
        get() = labelView!!

    /** The main button of the layout (kind 7), or the first bound child. */
    val button: View?
        get() = actionView

    constructor(
        rootView: View,
        button: View?,
        progress: View?,
        secondaryProgress: View?,
        container: View?,
        kind: Int
    ) : this(rootView, button, progress, kind) {
        this.progress = progress
        this.secondaryProgress = secondaryProgress
        this.container = container
    }

    /**
     * rootView is cast here, so a root that is not a ViewGroup throws ClassCastException.
     */
    override fun getRoot(): android.view.ViewGroup = rootView as android.view.ViewGroup
}
