/*
 * Shows a trivia invite screen between two users, in one of two modes chosen by whether the
 * navigation arguments carry a channel name: with none this user is inviting the partner, with one
 * this user has been invited. Avatars and the partner name come from the arguments, and the own
 * avatar is loaded when its argument is empty. Clicks go to TriviaInviteClickListener with codes
 * 0, 1 and 2, each given this fragment and so able to reach its public fields. The home view
 * model's status stream hides the progress bar on error, or on success once navigateOnResume is
 * set; the same flag makes onResume pop the screen.
 */
package com.brirafen.app.ui.home.trivia

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import android.util.Log
import androidx.lifecycle.Observer
import app.chat.Resource
import app.trivia.call.TriviaInviteClickListener
import app.trivia.call.loadOwnAvatar
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.chat.loadImage
import app.trivia.call.TriviaInviteFragmentArgs
import app.webview.BaseHiltFragment
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.databinding.FragmentTriviaInviteBinding
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.TriviaInviteViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@AndroidEntryPoint

class TriviaInviteFragment : BaseHiltFragment(22) {

    /**
     * Assigned in onViewCreated, so hideProgressBar before that point throws.
     */
    lateinit var binding: FragmentTriviaInviteBinding
    private val args by navArgs<TriviaInviteFragmentArgs>()
    /**
     * Exposes the arguments publicly, readable by any code that is handed this fragment.
     */
    val navArgs: TriviaInviteFragmentArgs get() = args

    /**
     * Kept as a Lazy rather than a delegate, so callers read it through value; the view model is
     * created on first access and scoped to this fragment.
     */
    val triviaInviteViewModel: Lazy<TriviaInviteViewModel> = viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()
    var senderImage: String = ""
    var receiverImage: String = ""
    var senderName: String = ""
    /**
     * Set back to true whenever the status stream reports an error.
     */
    var inviteEnabled: Boolean = true

    /**
     * When true, the next onResume pops this screen off the back stack, and success updates hide
     * the progress bar.
     */
    var navigateOnResume: Boolean = false

    lateinit var navController: NavController

    @Inject
    lateinit var dataStore: DataStore

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // navController is assigned in onViewCreated, which runs before onResume for a newly
        // created view.
        if (navigateOnResume)
            navController.popBackStack()
    }

    fun hideProgressBar() {
        binding!!.progressVertical.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTriviaInviteBinding.bind(view)
        //Register observers
        navController= findNavController()
        homeViewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            when(it) {
                is Resource.Success<*> -> {
                    // A success update has no effect unless navigateOnResume is already set.
                    if(navigateOnResume) {
                        with(it.data) {
                            hideProgressBar()
                            Log.d("TriviaInvite", "SUCCESS")
                        }

                    }
                }
                is Resource.Error<*> -> {
                    Log.d("TriviaInvite", "ERROR")
                    inviteEnabled = true
                    hideProgressBar()
                }
            }
        })
        senderImage = args.ownAvatar
        receiverImage = args.partnerAvatar
        // senderName receives the partner's name, and the captions below show it.
        senderName = args.partnerName
        if (senderImage.isNullOrEmpty()) {
            // runBlocking waits on the calling thread until loadOwnAvatar, given this fragment,
            // finishes, before the images are loaded below.
            runBlocking { loadOwnAvatar(this@TriviaInviteFragment) }
        }
        
        // An empty channel name marks the outgoing case, showing only imageView; otherwise only
        // secondView is shown.
        if(args.channelName.isEmpty()) {
            binding!!.imageView.visibility = View.VISIBLE
            binding!!.secondView.visibility = View.GONE
            binding!!.captionView.text = "Invite $senderName for a\nvirtual trivia"
        }
        else {
            binding!!.imageView.visibility = View.GONE
            binding!!.secondView.visibility = View.VISIBLE
            binding!!.captionView.text = "$senderName invited you for a\nvirtual trivia date"
        }

        //Set the status bar color
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireActivity(), R.color.colorGarbage)

        //Load images
        binding!!.imageViewSender.loadImage(senderImage)
        binding!!.imageViewReceiver.loadImage(receiverImage)

        //Setup listeners
        // Declining (or leaving, when this user is the sender), sending and accepting.
        binding!!.thirdView.setOnClickListener(TriviaInviteClickListener(this, 0))
        binding!!.imageView.setOnClickListener(TriviaInviteClickListener(this, 1))
        binding!!.secondView.setOnClickListener(TriviaInviteClickListener(this, 2))
    }

}
