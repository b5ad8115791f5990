/*
 * Property delegate that creates one h4.i per delegate instance the first time it is read. It uses
 * double-checked locking: the volatile field gives a lock-free fast path, and the lock ensures
 * f3.o_2.c runs at most once even when several threads read it first at the same time. The
 * application context, not the Context passed in, feeds produceMigrations and the file lambda.
 */
package app.di

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class PreferencesDelegate(
    val name: String,
    private val migrations: A.f_2?,
    private val produceMigrations: (Context) -> List<Any>,
    private val scope: Z8.c_2,
) : ReadOnlyProperty<Context, h4.i> {

    @Volatile
    private var cachedDataStore: h4.i? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): h4.i {
        return cachedDataStore ?: synchronized(lock) {
            if (cachedDataStore == null) {

                val applicationContext = thisRef.applicationContext

                cachedDataStore = f3.o_2.c(
                    migrations,
                    produceMigrations(applicationContext),
                    scope,
                ) {
                    applicationContext.preferencesDataStoreFile(name)
                }
            }
            cachedDataStore!!
        }
    }
}
