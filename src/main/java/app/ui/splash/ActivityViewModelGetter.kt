package app.ui.splash

import com.brirafen.app.ui.splashScreen.SplashActivity

/** Supplies the splash activity's view-model store, factory or creation extras, picked by [kind]. */
class ActivityViewModelGetter(val activity: SplashActivity, val kind: kotlin.Int) : kotlin.jvm.internal.Lambda<kotlin.Any?>(0), () -> kotlin.Any? {
  /**
   * Kinds 0 and 3, 1 and 4, and 2 and above each return the same value; any kind above 4 gets
   * creation extras.
   */
  override operator fun invoke(): kotlin.Any? = when (kind) {
    0 -> activity.defaultViewModelProviderFactory
    1 -> activity.viewModelStore
    2 -> activity.defaultViewModelCreationExtras
    3 -> activity.defaultViewModelProviderFactory
    4 -> activity.viewModelStore
    else -> activity.defaultViewModelCreationExtras
  }
}
