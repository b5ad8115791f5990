/*
 * Keeps the Repository as a @JvmField, so Java reads it as a plain field.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

class HelpCenterViewModel(@JvmField val repository: Repository) : ViewModel()
