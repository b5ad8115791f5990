/*
 * Gives SplashActivity its layout, its Hilt activity component and a Hilt-aware view-model
 * factory. The component manager is built on first use and then reused, and the injected flag
 * makes every call to inject after the first a no-op.
 */
package app.ui.splash

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.brirafen.app.R
import com.brirafen.app.ui.splashScreen.SplashActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The Hilt base of SplashActivity (what Hilt generates as Hilt_SplashActivity): sets the activity
 * layout, keeps the activity component, injects the activity's fields once its context is
 * available (during super.onCreate, before the layout is read) and gives `by viewModels()` the
 * Hilt view-model factory.
 */
abstract class BaseSplashActivity : AppCompatActivity(R.layout.activity_splash), GeneratedComponentManagerHolder {

    private val componentManager by lazy { ActivityComponentManager(this) }

    private var injected = false

    init {
        addOnContextAvailableListener { inject() }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    protected fun inject() {
        if (!injected) {
            // The flag is set before the cast and the injection, so if either throws, a later call
            // does not retry. The cast also requires this instance to be a SplashActivity.
            injected = true
            (generatedComponent() as SplashActivityInjector).injectSplashActivity(this as SplashActivity)
        }
    }

    /**
     * getActivityFactory wraps super's factory, which still serves the view models that Hilt does
     * not provide.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
