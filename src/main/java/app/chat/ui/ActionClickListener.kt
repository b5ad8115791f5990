package app.chat.ui

import android.view.View
import app.callbacks.HttpRequest
import app.chat.AppUtils
import app.ui.callbacks.MenuCallback
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.utils.AnalyticsUtil
import com.cashfree.pg.core.hidden.analytics.UserEvents
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption
import Q2.h_2
import Q2.j

/**
 * One listener class serves several lists. The kind picks the branch, and the owner must have the
 * type that branch casts to, or the click throws ClassCastException.
 */
class ActionClickListener(
    val owner: Any,
    val position: Int,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                val a = owner as ProfileAdapter
                AppUtils.disableViewBriefly(view!!)
                // The callback gets the position minus two, so position 5 gives index 3.
                val index = position - 2
                a.likeClicked.invoke(index)
            }

            2 -> {
                val a = owner as ButtonOrProfileAdapter
                val b = a.listener as MenuCallback
                b.invoke(position)
            }

            0 -> {
                val a = owner as DiscoverAdapter
                val items = a.items as ArrayList<Pair<DiscoverAdd, Boolean>>
                // Rows whose flag is set do not forward the click.
                if (!items[position].second) {
                    val listener = (a.tips as HttpRequest?)
                    (listener!!.target as ChatAdapter).profileListener.onDiscoverAdd(items[position].first)
                }
            }

            3 -> {
                val a = owner as ArrayList<Pair<*, () -> Unit>>

                AppUtils.disableViewBriefly(view!!)
                a[position].second.invoke()
            }

            4 -> {
                val a = owner as h_2
                val previous = a.h
                a.h = position
                val combo = a.i
                val b = combo.c as EmiPaymentOption
                val c = b.isEmiCardDetailViewAdded()
                val e = combo.e as h_2
                val d = combo.d as ArrayList<Any>
                // The card detail item is appended only once. After that, a pick passes the last
                // index and the chosen scheme's total amount instead of appending again.
                if (!c) {
                    d.add(b.getEmiDetailInfoForCard())
                    e.e(d.size - 1)
                } else {
                    val last = d.size - 1
                    val message = a.f.getSchemes()[position].getTotalAmount()
                    e.a.c(last, 1, message)
                }

                a.e(previous)
                a.e(a.h)
            }

            else -> {
                val a = (owner as j).h
                val b = a.l0[position] as EmiPaymentOption

                val event = UserEvents.cfevent_payment_method_select
                val map = L.q_2<String, String>()
                map["payment_mode"] = PaymentMode.EMI_CARD.name
                map["payment_method"] = b.getEmiOption().getName()
                AnalyticsUtil.addEvent(event, map)

                // This plan is toggled first. The loop then collapses every other expanded plan,
                // so at most one plan stays expanded.
                b.setEmiPlanViewExpanded(!b.isEmiPlanViewExpanded())
                a.k0.e(position)

                for (i in 0 until a.l0.size) {
                    val plan = a.l0[i] as EmiPaymentOption
                    if (plan.isEmiPlanViewExpanded() && (i != position)) {
                        plan.setEmiPlanViewExpanded(!plan.isEmiPlanViewExpanded())
                        a.k0.e(i)
                    }
                }
            }
        }
    }
}
