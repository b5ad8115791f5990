/*
 * A singleton callback that accepts an ApiResponse and does nothing with it.
 */
package com.dranorex.app.ui.onBoarding

import com.dranorex.app.data.model.ApiResponse

object ApiResponseHandler : Function1<ApiResponse, Unit> {
    override fun invoke(response: ApiResponse) {
    }
}
