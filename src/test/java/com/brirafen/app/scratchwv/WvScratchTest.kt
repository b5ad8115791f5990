package com.brirafen.app.scratchwv

import android.widget.Button
import com.brirafen.app.AppHost
import com.brirafen.app.R
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WvScratchTest {
    @Test
    fun continueOpensPhone() {
        AppHost.launch().use { scenario ->
            val login = AppHost.runUntil(scenario) { shown(it) as? LoginFragment }
            scenario.onActivity {
                val btn = login.requireView().findViewById<android.view.View>(login.resources.getIdentifier("actionView", "id", login.requireContext().packageName))
                println("WV: login view ok")
            }
            scenario.onActivity {
                // find the Continue button: first Button in the view tree
                fun find(v: android.view.View): Button? {
                    if (v is Button) return v
                    if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
                    return null
                }
                val b = find(login.requireView())
                println("WV: button " + b + " text=" + b?.text)
                b!!.performClick()
            }
            val phone = AppHost.runUntil(scenario) { shown(it) as? PhoneNumberFragment }
            println("WV: reached " + AppHost.describe(scenario))
        }
    }

    private fun shown(activity: com.brirafen.app.ui.splashScreen.SplashActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            ?.childFragmentManager?.primaryNavigationFragment?.takeIf { it.isResumed }
}
