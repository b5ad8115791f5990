/*
 * Builds the app's singleton component through Hilt's application component manager and runs
 * member injection once, before the framework's Application.onCreate.
 */
package com.brirafen.app.di

import android.app.Application
import app.di2.AppComponentImpl
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The Hilt base of AppApplication (what Hilt generates as Hilt_AppApplication): it owns the
 * singleton component (app.di2.AppComponentImpl) and injects the application's @Inject fields
 * before the subclass's onCreate body runs.
 */
abstract class Hilt_AppApplication : Application(), GeneratedComponentManager<Any> {

    /**
     * The supplier runs only when the manager first needs the component, and it wraps this
     * application as the application context module.
     */
    private val componentManager = ApplicationComponentManager {
        AppComponentImpl(ApplicationContextModule(this))
    }

    /**
     * Guards against a second injection if hiltInternalInject is called again.
     */
    private var injected = false

    fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // Injection happens before the call up the chain, so the subclass's code after its
        // super.onCreate call sees its fields already set.
        hiltInternalInject()
        super.onCreate()
    }

    protected fun hiltInternalInject() {
        if (!injected) {
            injected = true
            (generatedComponent() as app.di2.ScopedComponent).injectAppApplication(this as AppApplication)
        }
    }
}
