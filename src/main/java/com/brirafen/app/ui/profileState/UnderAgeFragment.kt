/*
 * Shows the fragment_under_age layout and adds no behaviour of its own.
 */
package com.brirafen.app.ui.profileState

import androidx.fragment.app.Fragment
import com.brirafen.app.R

class UnderAgeFragment : Fragment(R.layout.fragment_under_age){
}
