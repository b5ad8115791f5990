package app.chat

import android.view.ViewGroup

abstract class BaseBindingAdapter : c1.H_2<c1.f0_2>() {
    final override fun a(): Int  = getItems().size

    /**
     * viewType is ignored: every holder gets a fresh getBinding() result.
     */
    final override fun i(parent: ViewGroup, viewType: Int): c1.f0_2 =
        BindingViewHolder(getBinding())

    abstract fun getBinding(): l1.a_2
    abstract fun getItems(): List<Any>
}
