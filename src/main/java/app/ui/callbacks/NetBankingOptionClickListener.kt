/*
 * Handles a tap on one bank row. It stores the option's nick in adapter.selectedNick, checks the
 * tapped holder's radio button, unchecks all the others, and then sets the sheet's pay button from
 * that option's code and display name. An out-of-range position throws at the first read of
 * adapter.options, before any state changes. Only the else branch exists, so kind has no effect.
 */
package app.ui.callbacks

import android.view.View
import app.checkout.CheckoutSheet
import app.checkout.NetBankingAdapter
import app.checkout.NetBankingViewHolder
import app.checkout.PaymentViewHolder
import app.checkout.NetBankingTag

/**
 * Library branch split out of OptionClickListener (R8 merge): Cashfree checkout's net-banking
 * option row (app.checkout is Cashfree SDK internals). Nothing in the app constructs it; it stays
 * out of the build.
 */
class NetBankingOptionClickListener(private val owner: Any?, private val position: Int, private val source: Any?, private val extra: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            else -> {
                val adapter = owner as NetBankingAdapter
                val methodNick = adapter.options[position].getNick()
                adapter.selectedNick = methodNick
                val holder = source as NetBankingViewHolder
                // The tapped holder is checked before the loop runs, so the tapped row ends up
                // checked even if holders does not contain it. Every other holder in the set must
                // be a NetBankingViewHolder, or the cast inside the loop throws.
                holder.radioButton.setChecked(true)

                // Every other holder's radio button is unchecked, so only one bank stays selected.
                for (holder_checkedButton in adapter.holders as HashSet<PaymentViewHolder>) {
                    // Compared by identity, so only the clicked holder stays checked.
                    if (holder_checkedButton !== holder) {
                        (holder_checkedButton as NetBankingViewHolder).radioButton.setChecked(false)
                    }
                }

                val val_token = adapter.options[position].getCode()
                val val_bank = adapter.options[position].getDisplay()
                val binding = adapter.parent.sheet as CheckoutSheet
                // The pay button carries the bank code, extra and display name in its tag, and it
                // is enabled only after a bank is chosen.
                val tag = NetBankingTag(val_token, extra as String? , val_bank)

                binding.payButton.tag = tag
                binding.payButton.isEnabled = true
            }
        }
    }
}
