package callbacks

/**
 * The screen that started an extra-notes purchase, kept as BillingManager.billingClientInterface
 * so the billing listeners (NotesBillingCallback) can reach it through target.
 */
class BillingCallback(val target: Any?, val productIds: List<String>, val kind: Int)
