/*
 * Wraps one Fragment as a no-argument function that returns that same instance on every call.
 */
package com.dranorex.app.ui.home

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment): Function0<Fragment> {
    override  operator fun invoke(): Fragment = fragment
}
