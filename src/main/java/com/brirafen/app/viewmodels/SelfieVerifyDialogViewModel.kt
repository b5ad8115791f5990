/*
 * Exposes selfie upload and selfie verification as cold flows. Each flow hands its own collector
 * to the call it wraps. Nothing runs until the flow is collected, and every collection runs the
 * call again.
 */
package com.brirafen.app.viewmodels

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.background.SelfieImageUpload
import com.brirafen.app.data.getVerified
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import com.brirafen.app.data.Repository

/**
 * The selfie's upload and its verification, each a flow of the repository's results.
 */
class SelfieVerifyDialogViewModel(val repository: Repository) : ViewModel() {
    /**
     * The flow's collector and this view model are passed to SelfieImageUpload, and its invoke()
     * runs inside the flow body.
     */
    fun selfieImageUpload(context: Context, uri: Uri, storeAgain: Boolean, aesKey: String, aesIv: String): Flow<Any?> =
        flow { SelfieImageUpload(this, context, uri, storeAgain, this@SelfieVerifyDialogViewModel).invoke() }

    fun verifySelfie(params: HashMap<String, Any>): Flow<Any?> = flow { repository.getVerified(params, this) }
}
