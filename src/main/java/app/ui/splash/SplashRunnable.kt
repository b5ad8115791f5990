/*
 * When posted, refreshes one of two HomeViewModel paging sources: kind 5 refreshes the invites
 * source, and any other kind refreshes the matches source.
 */
package app.ui.splash

import com.brirafen.app.ui.splashScreen.SplashActivity

/**
 * Socket and chat events' work on the UI thread, picked by [kind]: 5 reloads the likes and
 * requests list (unseen likes arrived); every other kind reloads the matches and conversations
 * (unseen connections, a chat refresh, or a conversation that moved).
 */
class SplashRunnable(private val activity: SplashActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 5) {
            // A null source is skipped by the safe call, so nothing reloads before the list
            // exists.
            activity.homeViewModel.invitesSource?.refresh()
        } else {
            activity.homeViewModel.matchesSource?.refresh()
        }
    }
}
