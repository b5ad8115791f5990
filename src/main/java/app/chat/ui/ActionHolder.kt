package app.chat.ui

import android.view.View
import c1.f0_2

/**
 * Holds no view bindings; it only keeps the adapter with the row view.
 */
class ActionHolder(val adapter: ProfileAdapter, itemView: View) : f0_2(itemView){

}
