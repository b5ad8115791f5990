/*
 * An empty ViewModel built with no arguments and holding no state.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel

class DeactivateAccountViewModel(
) : ViewModel()
