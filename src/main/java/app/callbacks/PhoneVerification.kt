/*
 * Reports a payment outcome back to the screen that started it: verifyOrder carries the order id
 * to verify, and onPaymentFailed carries no detail, so the screen chooses its own handling.
 */
package app.callbacks

/**
 * Receives the result of a Cashfree payment that SplashActivity gets back (onPaymentVerify,
 * onPaymentFailure or the ORDER_ID extra of onNewIntent), for the screen that started it.
 */
interface PhoneVerification {
    fun verifyOrder(orderId: String)
    fun onPaymentFailed()
}
