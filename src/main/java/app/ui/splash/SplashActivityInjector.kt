/*
 * Declares the single call that fills a SplashActivity's injected fields.
 */
package app.ui.splash

import com.brirafen.app.ui.splashScreen.SplashActivity

/** Injects SplashActivity's fields; the activity component implements it. */
interface SplashActivityInjector {
    fun injectSplashActivity(activity: SplashActivity)
}
