/*
 * Returns the fragment's arguments Bundle, or throws IllegalStateException naming the fragment
 * when no arguments were set.
 */
package com.dranorex.app.ui.home

import android.os.Bundle
import androidx.fragment.app.Fragment

class ProfileArgsProducer(private val fragment: Fragment): Function0<Bundle> {
    override operator fun invoke(): Bundle = fragment.arguments ?:
    throw IllegalStateException("Fragment $fragment has null arguments")
}
