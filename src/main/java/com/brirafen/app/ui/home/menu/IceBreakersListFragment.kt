/*
 * Shows the icebreaker questions that the user's profile has not yet answered. On view creation it
 * binds the back button and the list, and sets a light status bar. It then takes the home view
 * model's question list and removes every question whose question_id matches one of the profile's
 * icebreakers. The remaining questions go to IceBreakersListAdapter together with this fragment.
 * The binding exists only between onViewCreated and onDestroyView.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.NavArgsLazy
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.helpcenter.IceBreakersListFragmentLambda
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.viewmodels.HomeViewModel
import app.ui.binding.RecyclerRowBinding
import app.helpcenter.IceBreakersListAdapter
import app.helpcenter.IceBreakerArgsHolder

class IceBreakersListFragment : Fragment(R.layout.recycler_row) {

    private var _binding: RecyclerRowBinding? = null
    private val binding get() = _binding!!

    lateinit var navigator: NavController
    /**
     * Read-only alias of navigator; like the lateinit field, it throws if read before
     * onViewCreated.
     */
    val navController: NavController get() = navigator

    /**
     * Navigation arguments are read lazily from the Bundle returned by
     * IceBreakersListFragmentLambda case 3, so they are parsed on first access.
     */
    val navArgs: IceBreakerArgsHolder by NavArgsLazy(IceBreakerArgsHolder::class) { IceBreakersListFragmentLambda(this, 3)() as Bundle }

    /**
     * Created from three lambda cases (0 for the store, 1 for the creation extras, 2 for the
     * factory), which decide the owner this model is shared with.
     */
    private val homeViewModel: HomeViewModel by createViewModelLazy(
        HomeViewModel::class, { IceBreakersListFragmentLambda(this, 0)() as ViewModelStore },
        { IceBreakersListFragmentLambda(this, 1)() as CreationExtras }, { IceBreakersListFragmentLambda(this, 2)() as ViewModelProvider.Factory },
    )

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the required views; the last id tried is the one reported if one is missing
        var missingId = R.id.backButton
        var recyclerRowBinding: RecyclerRowBinding? = null
        val btnBack = ViewBindings.findChildViewById<ImageView>(view, missingId)
        if (btnBack != null) {
            missingId = 2131362863
            val rvList = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
            if (rvList != null) {
                missingId = R.id.titleText
                if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                    // The title view is only required to exist; the binding keeps the root, the
                    // back button and the list.
                    recyclerRowBinding = RecyclerRowBinding(view as LinearLayout, btnBack, rvList, 1)
                }
            }
        }
        if (recyclerRowBinding == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        _binding = recyclerRowBinding
        navigator = findNavController()

        val window = requireActivity().window

        // Dark status bar icons on the light status bar colour
        WindowInsetsControllerCompat(window, binding.root).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white_twenty, null)

        // An absent list falls back to an empty one, which gives an empty screen rather than a
        // crash.
        var tempQuestions =
            homeViewModel.questionList ?: ArrayList()

        val responseSelfProfile = homeViewModel.selfProfileResponse

        // Null when the profile, its user or its icebreakers are missing, in which case no
        // question is hidden.
        val listIndexes: List<Any>? =
            responseSelfProfile?.user?.icebreakers?.map { it.question_id }

        // Hide the questions the profile already answers
        if (listIndexes != null) {
            // Each answered id narrows the list again; for example, questions with ids 1, 2 and 3
            // and answers 2 and 3 leave only id 1. An id with no match leaves the list unchanged.
            listIndexes.forEach { index1 ->
                tempQuestions = tempQuestions.filter { index2 ->
                    (index2 as IcebreakerQuestion).question_id != index1
                }.toMutableList()
            }
        }

        binding.iconView.setOnClickListener {
            navigator.navigateUp()
        }

        binding.listView.layoutManager = LinearLayoutManager(binding.listView.context)
        // The filtering builds new lists and never mutates the view model's list; when nothing is
        // filtered, the adapter gets that list itself.
        binding.listView.adapter =
            IceBreakersListAdapter(this, tempQuestions)
    }
}
