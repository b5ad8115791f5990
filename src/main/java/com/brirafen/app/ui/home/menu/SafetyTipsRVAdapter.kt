/*
 * Shows safety tips in a RecyclerView. The constructor takes an untyped response and keeps its
 * message_list when it is a SafetyTipResponse, and each row binds one tip's title and message from
 * the item_safety_tip layout. On attach, the adapter also gives a vertical LinearLayoutManager to
 * a RecyclerView that has none.
 */
package com.brirafen.app.ui.home.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.R
import com.brirafen.app.data.response.home.SafetyTip
import com.brirafen.app.data.response.home.SafetyTipResponse

/** Lists the safety tips of a field/safety_tips response (title and message per row). */
class SafetyTipsRVAdapter(response: Any?) : RecyclerView.Adapter<SafetyTipsRVAdapter.TipHolder>() {

    /**
     * as? yields null for a null response or any other type, and that or a null message_list gives
     * an empty list and zero rows instead of an exception.
     */
    private val tips: List<SafetyTip> = (response as? SafetyTipResponse)?.message_list ?: emptyList()

    /**
     * Both TextViews are looked up once per inflated row, so binding does not search the view tree
     * again.
     */
    class TipHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tipTitle)
        val message: TextView = view.findViewById(R.id.tipMessage)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // An existing layout manager is kept and only a missing one is set, so callers may install
        // their own beforehand.
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_safety_tip, parent, false))

    override fun getItemCount() = tips.size

    override fun onBindViewHolder(holder: TipHolder, position: Int) {
        holder.title.text = tips[position].title
        holder.message.text = tips[position].message
    }
}
