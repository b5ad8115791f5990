/*
 * Maps an integer kind to a callback that takes one argument. Most kinds only cast the argument
 * and return Unit. Kinds 26 and 27 cast it to a non-null ApiResponse and branch on its subtype,
 * and kind 28 consumes a purchase through the billing client. Kinds that are not listed, such as
 * 17 to 21 and 25, take the else branch and return Unit without checking the argument.
 */
package app.webview

import app.billing.NotesBillingCallback
import app.chat.BillingManager
import app.chat.Resource
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.android.billingclient.api.ConsumeParams

/**
 * One-argument callbacks selected by [kind]; most only check the argument's type and return [Unit].
 */
class UnitLambda(private val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds 0–16 and 22–24 only check the type (the PubNub-internal kinds live in PubNubInternalLambda). A wrong type throws ClassCastException. The
     * nullable casts accept null.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // This cast is to a non-null type, so null throws here too, as it does in kinds 1 to 4, 9
        // and 22.
        0 -> {
            p1 as List<*>
            Unit
        }
        1 -> {
            p1 as Int
            Unit
        }
        2 -> {
            p1 as String
            Unit
        }
        3 -> {
            p1 as String
            Unit
        }
        4 -> {
            p1 as Boolean
            Unit
        }
        5 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        6 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        7 -> {
            p1 as Resource<*>?
            Unit
        }
        8 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        9 -> {
            p1 as Int
            Unit
        }
        10 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        11 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        12 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        13 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        14 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        15 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        16 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        22 -> {
            p1 as Int
            Unit
        }
        23 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        24 -> {
            p1 as ApiResponse<*>?
            Unit
        }
        26 -> {
            // This cast is non-null, so unlike in kinds 5 to 16, a null response throws.
            val response = p1 as ApiResponse<*>
            val sharedPreferenceHandler = SplashActivity.instance
            when (response) {
                is ApiResponse.Error -> {}
                is ApiResponse.Success -> {}
                is ApiResponse.Loading -> {}
            }
            Unit
        }
        27 -> {
            val response = p1 as ApiResponse<*>
            when (response) {
                is ApiResponse.Error -> {}
                is ApiResponse.Success -> {}
                is ApiResponse.Loading -> {}
            }
            Unit
        }
        28 -> {
            // The first element of the pair must be the purchase token as a String, and the second
            // element is not read.
            val pair = p1 as Pair<*, *>
            val purchaseToken = pair.first as String
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
            // consumeAsync returns at once and its result goes to NotesBillingCallback(23), so
            // Unit is returned before the purchase is consumed.
            BillingManager.requireClient().consumeAsync(consumeParams, NotesBillingCallback(23))
            Unit
        }

        else -> Unit
    }
}
