/*
 * Keeps the repository given at construction and declares nothing else.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import com.dranorex.app.data.Repository

class SelfieVerifyDialogViewModel (private val repository: Repository) : ViewModel(){

}
