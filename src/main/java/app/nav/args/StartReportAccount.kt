package app.nav.args

import T0.L_2
import android.os.Bundle
import com.brirafen.app.R

data class StartReportAccount(
    val refId: String,
    val fromDestination: String,
) : L_2 {
    override fun a(): Int = R.id.startReportAccount

    /**
     * Keys are camel case here; a mismatched name reads back as null.
     */
    override fun getArguments(): Bundle = Bundle().apply {
        putString("refId", refId)
        putString("fromDestination", fromDestination)
    }
}
