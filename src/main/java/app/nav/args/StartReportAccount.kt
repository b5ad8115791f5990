/*
 * Sends the reported account's refId and the name of the destination it came from to the
 * startReportAccount action as two string arguments.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

data class StartReportAccount(
    val refId: String,
    val fromDestination: String,
) : NavDirections {
    override val actionId: Int get() = R.id.startReportAccount

    override val arguments: Bundle get() = Bundle().apply {
        putString("refId", refId)
        putString("fromDestination", fromDestination)
    }
}
