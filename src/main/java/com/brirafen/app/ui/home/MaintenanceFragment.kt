/*
 * Inflates _maintenance_list_tpl itself in onCreateView, which replaces the inflation the
 * constructor's layout id would otherwise trigger. It then passes the ConstraintLayout root to
 * MultiTypeDelegate with the argument 2 and returns it.
 */
package com.brirafen.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.brirafen.app.R
import dagger.hilt.android.AndroidEntryPoint
import app.core.dispatch.MultiTypeDelegate

@AndroidEntryPoint
class MaintenanceFragment : Fragment(R.layout._maintenance_list_tpl) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout._maintenance_list_tpl, container, false)
            ?: throw NullPointerException("rootView")
        // Any other root type in the layout would fail here with a ClassCastException.
        val layout = rootView as ConstraintLayout
        MultiTypeDelegate(layout, 2)
        return layout
    }

}
