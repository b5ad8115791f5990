/*
 * Static helpers for logging a task's queue line, clamping a capacity, building a file-backed data
 * store with migrations, formatting a nanosecond count, unwrapping Hilt component holders, hashing
 * a URL, loading a Glide module by class name, reading a decimal int line and collecting Vary
 * header names. The one instance method, sendWithRecaptcha, chains Firebase Auth tasks and starts
 * its fallback path from createAuthTask, which subclasses must supply. The helpers share no state;
 * each works only on its arguments.
 */
package app.events

import androidx.fragment.app.Fragment
import androidx.lifecycle.l0_2
import auth.AuthUser
import buffers.DefaultDispatcher
import buffers.Source
import builders.ComponentBuilder
import app.callbacks.CallbackAdapter
import com.brirafen.app.data.response.trivia.Question
import com.bumptech.glide.module.GlideModule
import com.google.android.gms.internal.firebase_auth_api.zzafj
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.o_2
import components.ComponentContainer
import components.ComponentProvider
import concurrency.CoroutineScope
import encoding.ClickListener
import factories.FactoryParts
import files.FileProducer
import formatting.FormatUtils
import http.Headers
import http.HttpUrl
import injection.ComponentImpl
import logging.LogConfig
import logging.LogEntry
import logging.LogTag
import messages.Messages
import persistence.DataStoreImpl
import persistence.MigrationProducer
import producers.FileSupplier
import repositories.Repository2
import app.continuation.FileStorage
import stores.StoreWrapper
import viewmodels.ComponentFactory
import viewmodels.FragmentComponent
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.TreeSet

/**
 * Library parts that were merged into app.events.Utils (OkHttp task log and cache helpers, the DataStore
 * factory, Hilt component unwrapping, Glide module loading, Firebase Auth reCAPTCHA); no app code calls them.
 */
abstract class UtilsLibraryParts {

    companion object {

        @JvmStatic
        fun log(task: LogEntry, queue: LogTag, message: String) {
            val logger = LogConfig.logger
            val queueName = queue.name
            // The format left-aligns the message in 22 columns, so task names line up across log
            // lines; a longer message is not cut.
            val paddedMessage = String.format("%-22s", message)
            logger.fine(queueName + " " + paddedMessage + ": " + task.name)
        }

        @JvmStatic
        fun clampCapacity(value: Int, min: Int): Int {
            // The upper bound is fixed at Int.MAX_VALUE / 2 = 1073741823, so a larger min can
            // never fit and is refused.
            if (min > Int.MAX_VALUE / 2) {
                throw IllegalArgumentException(
                    Messages.format("min (%s) must be less than or equal to max (%s)", min, Int.MAX_VALUE / 2)
                )
            }
            // For example, value 5 with min 10 gives 10, and value 2000000000 with min 0 gives
            // 1073741823.
            return Math.min(Math.max(value, min), Int.MAX_VALUE / 2)
        }

        @JvmStatic
        fun createDataStore(
            corruptionHandler: CallbackAdapter?,
            migrations: List<Any?>,
            scope: CoroutineScope,
            produceFile: FileSupplier,
        ): StoreWrapper {
            val storage = FileStorage(DefaultDispatcher.DEFAULT, FileProducer(produceFile, 0))
            // Migrations run as the single init task of the store
            val initTasks = listOf(MigrationProducer(migrations, null))
            val dataStore = DataStoreImpl(storage, initTasks, corruptionHandler, scope)
            val delegate = StoreWrapper(dataStore)
            // The returned wrapper delegates to a second StoreWrapper, which holds the
            // DataStoreImpl.
            return StoreWrapper(delegate)
        }

        @JvmStatic
        fun formatDuration(value: Long): String {
            // Each branch rounds half away from zero to its unit. The 999500 thresholds move a
            // value that would round to 1000 into the next unit: 999499 gives (999499 + 500) /
            // 1000 = 999 µs, while 999500 gives (999500 + 500000) / 1000000 = 1 ms. Negative
            // values mirror this, so -1500 gives -2 µs.
            val formatted = when {
                value <= -999500000L -> FormatUtils.concat(StringBuilder(), (value - 500000000) / 1000000000, " s ")
                value <= -999500L -> FormatUtils.concat(StringBuilder(), (value - 500000) / 1000000, " ms")
                value <= 0L -> FormatUtils.concat(StringBuilder(), (value - 500) / 1000, " \u00B5s")
                value < 999500L -> FormatUtils.concat(StringBuilder(), (value + 500) / 1000, " \u00B5s")
                value < 999500000L -> FormatUtils.concat(StringBuilder(), (value + 500000) / 1000000, " ms")
                else -> FormatUtils.concat(StringBuilder(), (value + 500000000) / 1000000000, " s ")
            }
            // "%6s" right-aligns in six columns, so 1 ms prints as "  1 ms". The seconds unit has
            // a trailing space so its width matches "ms" and "µs".
            return FormatUtils.format(arrayOf<Any?>(formatted), 1, "%6s", "format(format, *args)")
        }

        @JvmStatic
        fun unwrapComponent(
            contextWrapper: Any,
            contract: Class<*>,
        ): Any? {
            // Class.cast throws ClassCastException if the provider is not an instance of contract.
            // A ComponentContainer is unwrapped through its component() again and again until a
            // provider is reached.
            if (contextWrapper is ComponentProvider) {
                return contract.cast(contextWrapper)
            } else if (contextWrapper is ComponentContainer) {
                return unwrapComponent(contextWrapper.component(), contract)
            }
            // error() throws IllegalStateException for a holder that is neither of the two types.
            error(
                "Given component holder ${contextWrapper.javaClass} does not implement ${ComponentProvider::class.java} or ${ComponentContainer::class.java}"
            )
        }

        @JvmStatic
        fun createFragmentComponent(
            fragment: Fragment,
            delegateFactory: l0_2,
        ): ComponentFactory {
            // Both casts must hold: the unwrapped component has to be a ComponentImpl, or this
            // throws ClassCastException.
            val factoryParts: FactoryParts =
                ((unwrapComponent(fragment, FragmentComponent::class.java) as FragmentComponent) as ComponentImpl)
                    .factoryHolder.factoryParts()
            val componentBuilder = factoryParts.componentBuilder as ComponentBuilder
            val repository = factoryParts.repository as Repository2
            return ComponentFactory(repository, delegateFactory, componentBuilder)
        }

        @JvmStatic
        fun hashUrl(url: HttpUrl): String = ClickListener.encode(url.url).digest("MD5").hex()

        @JvmStatic
        fun loadGlideModule(clazz: String): GlideModule {
            val glideModuleClass: Class<*> = try {
                Class.forName(clazz)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }
            // throwInstantiationException always throws, so the null after each call is never
            // returned. It only gives the try expression a value.
            val glideModule: Any? = try {
                glideModuleClass.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwInstantiationException(glideModuleClass, e)
                null
            } catch (e: IllegalAccessException) {
                throwInstantiationException(glideModuleClass, e)
                null
            } catch (e: NoSuchMethodException) {
                throwInstantiationException(glideModuleClass, e)
                null
            } catch (e: InvocationTargetException) {
                throwInstantiationException(glideModuleClass, e)
                null
            }
            // This also catches a class that loads and constructs but does not implement
            // GlideModule.
            if (glideModule !is GlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $glideModule")
            }
            return glideModule
        }

        @JvmStatic
        fun readInt(source: Source): Int {
            try {
                val result = source.readDecimalLong()
                // The rest of the line must be empty, so the digits must be followed directly by
                // the line end.
                val line = source.readUtf8LineStrict(Long.MAX_VALUE)
                // For example, "42\n" returns 42. "42 \n" fails with: expected an int but was "42
                // ". "-1\n" fails the range check.
                if (result in 0..Int.MAX_VALUE && line.isEmpty()) {
                    return result.toInt()
                }
                throw IOException("expected an int but was \"$result$line\"")
            } catch (e: NumberFormatException) {
                throw IOException(e.message)
            }
        }

        @JvmStatic
        fun throwInstantiationException(clazz: Class<*>, e: ReflectiveOperationException) {
            throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
        }

        @JvmStatic
        fun parseVaryHeaders(responseHeaders: Headers): Set<String> {
            // The set is created only when the first Vary header appears, and it ignores case.
            // "Vary: Accept-Encoding, Origin" plus "vary: origin" gives {Accept-Encoding, Origin}.
            // With no Vary header the result is an empty set.
            var varyFieldNames: MutableSet<String>? = null
            var i = 0
            val size = responseHeaders.size()
            while (i < size) {
                if ("Vary".equals(responseHeaders.name(i), ignoreCase = true)) {
                    val value = responseHeaders.value(i)
                    if (varyFieldNames == null) {
                        varyFieldNames = TreeSet(String.CASE_INSENSITIVE_ORDER)
                    }
                    value.split(',').forEach { varyFieldNames.add(it.trim()) }
                }
                i++
            }
            return varyFieldNames ?: emptySet()
        }
    }

    fun sendWithRecaptcha(
        firebaseAuth: FirebaseAuth,
        email: String?,
        action: RecaptchaAction?,
    ): Task<*> {
        val continuation = CallbackAdapter(26)
        // This ties the adapter to this instance, so the chained continuation can reach it.
        continuation.owner = this
        val authUser: AuthUser?
        synchronized(firebaseAuth) { authUser = firebaseAuth.j_2 }
        if (authUser != null) {
            val config = authUser.recaptchaConfig as zzafj?
            if (config != null && config.zzb("EMAIL_PASSWORD_PROVIDER")) {
                val task = authUser.requestToken(email, false, action)
                val next = o_2(23, email, authUser, action, continuation)
                return task.continueWithTask(continuation).continueWithTask(next)
            }
        }
        // On the fallback path, the subclass's task starts the chain, and next receives the
        // action, auth, email and adapter through its fields before it is attached.
        val task = this.createAuthTask(null)
        val next = o_2(22, false)
        next.c = action
        next.d = firebaseAuth
        next.b_2 = email
        next.e = continuation
        return task.continueWithTask(next)
    }

    abstract fun createAuthTask(input: String?): Task<*>

}
