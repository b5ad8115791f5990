/*
 * A Context-to-list function that ignores its argument and always returns an empty list.
 */
package app.di

import android.content.Context

object ContextUnitLambda : Function1<Context, List<Any>> {
        override fun invoke(it: Context): List<Any> = emptyList()
    }
