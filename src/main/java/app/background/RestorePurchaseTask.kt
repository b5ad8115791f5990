package app.background

import com.brirafen.app.viewmodels.ManageSubViewModel
import com.brirafen.app.data.model.PurchaseListHash
import java.util.ArrayList

/**
 * Sends the request to the repository to restore the purchases and hands the result
 * to [ManageSubDataHandler].
 */
suspend fun restorePurchaseTask(
    viewModel: ManageSubViewModel,
    purchaseDetailsList: ArrayList<Any>,
) {
    val flow = viewModel.repository.restorePurchase(
        purchaseDetailsList as List<PurchaseListHash>
    )
    // Suspends until the repository flow completes; nothing here catches its exceptions, so they
    // reach the caller.
    flow.collect(ManageSubDataHandler(viewModel))
}
