/*
 * Runs the app once against a fresh backend and reports the screen reached, polling
 * AppHost.describe until the time limit.
 */
package com.brirafen.app

import com.brirafen.backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command's runner (README): starts the backend stand-in on 127.0.0.1, points the app
 * at it, launches the launcher activity and prints the screen it reached once the start has
 * settled. Not a test; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * A JUnit entry point only, so that Robolectric provides the Android environment for the run.
     */
    @Test
    fun start() {
        val backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        println("backend stand-in: ${backend.baseUrl()}")
        AppHost.launch().use { scenario ->
            val seconds = System.getProperty("start.seconds", "5").toLong()
            val end = System.currentTimeMillis() + seconds * 1000
            var last = ""
            while (System.currentTimeMillis() < end) {
                // The description is taken on every pass, so `last` holds the screen as it was at
                // the final pass.
                last = AppHost.describe(scenario)
                // The predicate is true at once, so each call returns on its first check before
                // the next sleep.
                AppHost.runUntil(scenario) { true }
                Thread.sleep(100)
            }
            println("=== screen reached ===\n$last")
        }
        // Stopped only after the scenario is closed by `use`.
        backend.stop()
    }
}
