/*
 * Calls the producer on every invoke and casts the result, throwing ClassCastException if it is
 * not a ViewModelStoreOwner.
 */
package com.dranorex.app.ui.home

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val producer:() -> Any) : Function0<ViewModelStoreOwner> {
        override  fun invoke(): ViewModelStoreOwner = producer() as ViewModelStoreOwner
}
