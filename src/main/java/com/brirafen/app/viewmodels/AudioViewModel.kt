/*
 * An empty ViewModel with no constructor arguments, state or methods.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel

class AudioViewModel : ViewModel()
