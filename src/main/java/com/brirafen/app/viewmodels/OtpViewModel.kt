/*
 * Holds only the given Repository as a public property, nothing else.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

class OtpViewModel(val repository: Repository) : ViewModel()
