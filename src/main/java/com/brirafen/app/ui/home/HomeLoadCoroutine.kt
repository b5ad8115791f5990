/*
 * Turns the repository's own-info flow into LiveData and passes each value to the home callback.
 */
package com.brirafen.app.ui.home

import androidx.lifecycle.asLiveData
import app.ui.callbacks.HomeFragmentCallback
import app.webview.ObserverAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the own account info for the tabs and badges; the result goes to HomeFragmentCallback
 * kind 6, which applies it to the home view model.
 */
class HomeLoadCoroutine(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each call adds one observer, which is removed with the view; asLiveData collects the
        // flow only while the view is started.
        fragment.homeFragmentViewModel.repository.getOwnInfo().asLiveData().observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(HomeFragmentCallback(fragment, 6), 5)
        )
    }
}
