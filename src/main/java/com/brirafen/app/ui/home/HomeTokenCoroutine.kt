/*
 * Requests a backend token and observes it for the home callback, but only when no Firebase user
 * is signed in.
 */
package com.brirafen.app.ui.home

import androidx.lifecycle.asLiveData
import app.ui.callbacks.HomeFragmentCallback
import app.webview.ObserverAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * Signs in to Firebase when no user is signed in yet: fetches the custom token from the backend
 * and hands it to HomeFragmentCallback kind 9, which calls signInWithCustomToken.
 */
class HomeTokenCoroutine(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Checked once per invoke, so a user who signs in later does not cancel an observation
        // already started below.
        if (fragment.homeViewModel.auth.currentUser != null) return
        fragment.homeFragmentViewModel.repository.getFirebaseAuthToken().asLiveData().observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(HomeFragmentCallback(fragment, 9), 5)
        )
    }
}
