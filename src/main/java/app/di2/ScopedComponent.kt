/*
 * The singleton component exposes this one injection method and nothing else.
 */
package app.di2

import com.brirafen.app.di.AppApplication

/** The singleton component's injector for AppApplication's @Inject fields. */
interface ScopedComponent {
    fun injectAppApplication(application: AppApplication)
}
