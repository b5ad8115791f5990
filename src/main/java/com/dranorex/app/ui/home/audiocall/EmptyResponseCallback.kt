/*
 * A stateless observer for any ApiResponse LiveData that reacts to no state.
 */
package com.dranorex.app.ui.home.audiocall

import androidx.lifecycle.Observer

import com.dranorex.app.data.model.ApiResponse

// Ignores the response.
object  EmptyResponseCallback : Observer<ApiResponse<Any?>> {
    override fun onChanged(t: ApiResponse<Any?>) {
    }
}
