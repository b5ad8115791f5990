package app.ui.splash

import com.brirafen.app.ui.splashScreen.SplashActivity

/** Supplies the splash activity's view-model store, factory or creation extras, picked by [kind]. */
class ActivityViewModelGetter(val activity: SplashActivity, val kind: kotlin.Int) : kotlin.jvm.internal.Lambda<kotlin.Any?>(0), () -> kotlin.Any? {
  /**
   * Kinds 0 and 3, 1 and 4, and 2 and above each return the same value; any kind above 4 gets
   * creation extras.
   */
  override operator fun invoke(): kotlin.Any? = when (kind) {
    0 -> activity.getDefaultViewModelProviderFactory()
    1 -> activity.getViewModelStore()
    2 -> activity.getDefaultViewModelCreationExtras()
    3 -> activity.getDefaultViewModelProviderFactory()
    4 -> activity.getViewModelStore()
    else -> activity.getDefaultViewModelCreationExtras()
  }
}
