package app.actions

/**
 * Hands a screen to code that runs later on the shared HomeViewModel: kind 18 is the Select tab
 * (scrolled to the top on tab reselect), kind 19 is ManageSubscription (receives the restored
 * Play purchases through SplashActivity.updateManageSubscription). Readers cast target to the
 * screen they expect.
 */
class FragmentCallback(@JvmField val target: Any?, @JvmField val kind: Int)
