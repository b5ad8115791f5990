/*
 * Drives an invite screen in one of two modes, chosen by whether the navigation arguments carry a
 * channel name: without one the user sends an invite, and with one they accept an invite already
 * received. Three view-model LiveData streams (cancel, invite and accept) are observed against the
 * view lifecycle. Each one shows a progress bar while loading and a message on error. On success,
 * cancel calls h on the NavController, while invite and accept navigate to the trivia session with
 * a TriviaSessionData built from navArgs and the server reply. The binding is valid only between
 * onViewCreated and onDestroyView.
 */
package com.dranorex.app.ui.home.trivia

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.common.main.TriviaSessionData
import app.common.main.databinding.FragmentTriviaInviteBinding
import app.common.main.ui.home.trivia.AcceptClickListener
import app.common.main.ui.home.trivia.BaseFragment
import app.common.main.ui.home.trivia.CancelClickListener
import app.common.main.ui.home.trivia.InviteClickListener
import app.common.main.ui.home.trivia.TriviaInviteArgs
import app.common.main.util.AppConstants
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.trivia.AcceptTriviaRequest
import com.dranorex.app.data.response.trivia.SendTriviaRequest
import com.dranorex.app.viewmodels.TriviaInviteViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Screen for sending, accepting or cancelling a virtual trivia invite.
 * A successful send or accept opens the trivia session with the data returned by the server.
 */
class TriviaInviteFragment : BaseFragment(R.layout.fragment_trivia_invite) {

    /**
     * Backing holder for the view binding, cleared in onDestroyView so the fragment does not keep
     * the destroyed view hierarchy.
     */
    private var _binding: FragmentTriviaInviteBinding? = null
    /**
     * Throws if read before onViewCreated binds the view or after onDestroyView clears it, so any
     * late callback that touches the UI must run while the view exists.
     */
    private val binding get() = _binding!!
    private lateinit var navController: NavController
    private val navArgs: TriviaInviteArgs by navArgs()
    private val viewModel: TriviaInviteViewModel by viewModels()

    @Inject
    lateinit var dataStore: DataStore

    /**
     * Filled from navArgs in onViewCreated; partnerName goes into the title, and ownAvatar goes
     * into every TriviaSessionData built here.
     */
    var partnerName = ""
    var partnerAvatar = ""
    var ownAvatar = ""
    // set once the trivia session has been opened from this screen
    private var hasPendingResult = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view that already exists instead of inflating a second copy.
        _binding = FragmentTriviaInviteBinding.bind(view)
        navController = findNavController()

        // The coroutine only registers observers and then finishes; they are tied to
        // viewLifecycleOwner, so they are removed when the view is destroyed and registered again
        // on the next onViewCreated.
        lifecycleScope.launch {
            // On success the progress bar is hidden and h is called on the NavController; Loading
            // shows progress, and any other state is ignored.
            viewModel.cancelResponse.observe(viewLifecycleOwner) { response ->
                when (response) {
                    is ApiResponse.Success -> { hideProgress(); navController.h() }
                    is ApiResponse.Error -> {
                        hideProgress()
                        // The server's message is shown only when it is flagged as a backend error
                        // and is non-empty; a null or empty message, or a non-backend error, falls
                        // back to the generic error string.
                        if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                            AppConstants.showMessage(requireContext(), binding.root, response.errorResponse.message!!)
                        } else AppConstants.showMessage(requireContext(), binding.root, resources.getString(R.string.error_message))
                    }
                    is ApiResponse.Loading -> showProgress()
                    else -> {}
                }
            }

            viewModel.inviteResponse.observe(viewLifecycleOwner) { response ->
                when (response) {
                    is ApiResponse.Success -> {
                        hideProgress()
                        // data!! throws if a success carries no body; a body whose status is false
                        // only hides the progress bar and leaves the user on this screen.
                        if (response.data!!.status) {
                            // On the sender path, channel, app id, token, uid and duration come
                            // from the server reply, while partner details and conversation id
                            // come from navArgs; uid, duration and request_id are turned into
                            // strings for TriviaSessionData.
                            val data = response.data as SendTriviaRequest
                            navController.navigate(
                                TriviaSessionData(
                                    partnerRefid = navArgs.partnerRefid,
                                    partnerName = navArgs.partnerName,
                                    partnerAvatar = navArgs.partnerAvatar,
                                    channelName = data.channel_name,
                                    appId = data.app_id,
                                    token = data.agora_token,
                                    uid = data.uid.toString(),
                                    isSender = navArgs.isSender,
                                    duration = data.duration.toString(),
                                    ownAvatar = ownAvatar,
                                    conversationId = navArgs.conversationId,
                                    helpText = data.trivia_help_text,
                                    questionList = data.question_list,
                                    roundNumber = data.round_number,
                                    requestId = data.request_id.toString()
                                )
                            )
                            // Set after navigate, so that when this fragment resumes after
                            // returning from the session, onResume calls i on the NavController.
                            hasPendingResult = true
                        }
                    }
                    is ApiResponse.Error -> {
                        hideProgress()
                        if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                            AppConstants.showMessage(requireContext(), binding.root, response.errorResponse.message!!)
                        } else AppConstants.showMessage(requireContext(), binding.root, resources.getString(R.string.error_message))
                    }
                    is ApiResponse.Loading -> showProgress()
                    else -> {}
                }
            }

            viewModel.acceptResponse.observe(viewLifecycleOwner) { response ->
                when (response) {
                    is ApiResponse.Success -> {
                        hideProgress()
                        if (response.data!!.status) {
                            // On the receiver path, channel name, app id, token and uid already
                            // arrived in navArgs with the invite, so only duration (from
                            // agora_details), questions, help text, round and request id are taken
                            // from the reply.
                            val d = response.data as AcceptTriviaRequest
                            navController.navigate(
                                TriviaSessionData(
                                    partnerRefid = navArgs.partnerRefid,
                                    partnerName = navArgs.partnerName,
                                    partnerAvatar = navArgs.partnerAvatar,
                                    channelName = navArgs.channelName,
                                    appId = navArgs.appId,
                                    token = navArgs.token,
                                    uid = navArgs.uid,
                                    isSender = navArgs.isSender,
                                    duration = d.agora_details.duration.toString(),
                                    ownAvatar = ownAvatar,
                                    conversationId = navArgs.conversationId,
                                    questionList = d.question_list,
                                    helpText = d.trivia_help_text,
                                    roundNumber = d.round_number,
                                    requestId = d.request_id.toString()
                                )
                            )
                            hasPendingResult = true
                        }
                    }
                    is ApiResponse.Error -> {
                        hideProgress()
                        if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                            AppConstants.showMessage(requireContext(), binding.root, response.errorResponse.message!!)
                        } else AppConstants.showMessage(requireContext(), binding.root, resources.getString(R.string.error_message))
                    }
                    is ApiResponse.Loading -> showProgress()
                    else -> {}
                }
            }
        }

        // These copies happen before any observer can fire, because LiveData delivers values only
        // once the view lifecycle is started, after this method returns.
        ownAvatar = navArgs.ownAvatar
        partnerAvatar = navArgs.partnerAvatar
        partnerName = navArgs.partnerName

        // An empty channel name means send mode: the invite button shows and the title reads
        // "Invite <partner> for a\nvirtual trivia". Any other value shows the accept button and
        // the "invited you" title.
        if (navArgs.channelName.isEmpty()) {
            binding.buttonInvite.visibility = View.VISIBLE; binding.buttonAcceptInvite.visibility = View.GONE
            binding.textViewInviteTitle.text = "Invite $partnerName for a\nvirtual trivia"
        } else {
            binding.buttonInvite.visibility = View.GONE; binding.buttonAcceptInvite.visibility = View.VISIBLE
            binding.textViewInviteTitle.text = "$partnerName invited you for a\nvirtual trivia date"
        }

        // Recolors the status bar of the whole activity window, not just this fragment's area.
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireActivity(), R.color.teal)
        AppConstants.loadAvatar(binding.imageViewSender, ownAvatar)
        AppConstants.loadAvatar(binding.imageViewReceiver, partnerAvatar)
        // Each listener receives this fragment; the button hidden by the mode check still gets a
        // listener but cannot be tapped while GONE.
        binding.buttonAcceptInvite.setOnClickListener(AcceptClickListener(this))
        binding.buttonCancel.setOnClickListener(CancelClickListener(this))
        binding.buttonInvite.setOnClickListener(InviteClickListener(this))
    }

    /**
     * Calls i only after a session has been opened from this screen, which means on coming back to
     * this fragment after one of the navigate calls above.
     */
    override fun onResume() { super.onResume(); if (hasPendingResult) navController.i() }

    fun showProgress() { binding.progressBar.visibility = View.VISIBLE }
    fun hideProgress() { binding.progressBar.visibility = View.GONE }
    /**
     * The observers are already detached by this point because they are bound to
     * viewLifecycleOwner, so none of them can reach the cleared binding.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
