/*
 * Lets the user edit the answer to one ice-breaker question. It shows the question, the current
 * answer and a hint, opens the keyboard, and keeps a count of characters left out of 150. Send and
 * back clicks go to listener objects, and the send listener receives both the binding and the
 * fragment. HomeViewModel is built lazily from a store, extras and a factory supplied by
 * EditIceBreakerFragmentLambda indexes 0 to 2, and the navigation arguments come from the bundle
 * at index 3. The binding exists only between onViewCreated and onDestroyView.
 */
package com.brirafen.app.ui.home.menu

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.NavArgsLazy
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.helpcenter.EditIceBreakerFragmentLambda
import app.chat.ui.EditActionClickListener
import app.helpcenter.EditIceBreakerFragmentArgs
import app.helpcenter.EditIceBreakerResponseHandler
import app.helpcenter.MultiTextWatcher
import com.brirafen.app.databinding.EditIceBreakerBinding
import app.ui.callbacks.ViewClickListener
import com.brirafen.app.viewmodels.EditProfileViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import app.webview.BaseHiltFragment
import app.webview.ClickActionListener
import app.webview.ObserverAdapter

class EditIceBreakerFragment : BaseHiltFragment(12) {
    /**
     * Each lambda result is cast to its expected type, so a lambda returning anything else fails
     * with ClassCastException on first access.
     */
    val homeViewModel: HomeViewModel by createViewModelLazy(
        HomeViewModel::class, { EditIceBreakerFragmentLambda(this, 0)() as ViewModelStore },
        { EditIceBreakerFragmentLambda(this, 1)() as CreationExtras }, { EditIceBreakerFragmentLambda(this, 2)() as ViewModelProvider.Factory },
    )
    /**
     * Shared with the parent fragment's other users, built with this fragment's default factory.
     */
    val editProfileViewModel: EditProfileViewModel by viewModels(::requireParentFragment, factoryProducer = { defaultViewModelProviderFactory })
    var binding: EditIceBreakerBinding? = null
    /**
     * The arguments are read lazily, so the bundle is first parsed when onViewCreated reads
     * args.question.
     */
    val args by NavArgsLazy(EditIceBreakerFragmentArgs::class) { EditIceBreakerFragmentLambda(this, 3)() as Bundle }
    var navController: NavController? = null
    var isEditable = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = EditIceBreakerBinding.bind(view).apply {
            navController = findNavController()
            homeViewModel.statusLiveData.observe(
                viewLifecycleOwner,
                ObserverAdapter(EditIceBreakerResponseHandler(this@EditIceBreakerFragment, 1), 15)
            )
            questionView.text = args.question
            answerEditText.setText(args.answer)
            // The answer field is focused before showSoftInput because the input method shows the
            // keyboard for the focused view. SHOW_IMPLICIT is only a request.
            answerEditText.requestFocus()
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(answerEditText, InputMethodManager.SHOW_IMPLICIT)
            // For example, a 40-character answer shows "Characters left: 110".
            characterText.text = "Characters left: " + (150 - args.answer.length)
            answerEditText.addTextChangedListener(MultiTextWatcher(this, 0))

            hintView.text = "Hint: " + args.hint
            sendView.setOnClickListener(EditActionClickListener(4, this, this@EditIceBreakerFragment))
            backImage.setOnClickListener(ClickActionListener(this@EditIceBreakerFragment, 13))
            centerPanel.setOnClickListener(ViewClickListener(2))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps views from being held while the fragment itself lives on, for
        // example on the back stack.
        binding = null
    }
}
