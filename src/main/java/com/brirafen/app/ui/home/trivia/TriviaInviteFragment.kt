package com.brirafen.app.ui.home.trivia

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.chat.loadImage
import app.imaging.ImageUtils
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
     * Cleared in onDestroyView; the non-null accesses below rely on the view existing.
     */
    private var binding: FragmentTriviaInviteBinding? = null
    private val args by navArgs<TriviaInviteFragmentArgs>()

    private val triviaInviteViewModel: TriviaInviteViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()
    var senderImage: String = ""
    var receiverImage: String = ""
    var senderName: String = ""
    var inviteEnabled: Boolean = true

    var navigateOnResume: Boolean = false

    lateinit var navController: NavController

    @Inject
    lateinit var dataStore: DataStore

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Set once an invite is sent, so coming back to this screen pops it instead of offering a
        // second invite.
        if (navigateOnResume)
            navController.popBackStack()
    }

    private fun hideProgressBar() {
        binding!!.progressVertical.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTriviaInviteBinding.bind(view)
        //Register observers
        navController= findNavController()
        // Tied to the view lifecycle, so calls to hideProgressBar from here never outlive the
        // binding.
        homeViewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            when(it) {
                is Resource.Success -> {
                    // A success only hides the progress bar when an invite was sent from this
                    // screen.
                    if(navigateOnResume) {
                        with(it.data) {
                            hideProgressBar()
                            "SUCCESS".log()
                        }

                    }
                }
                is Resource.Error -> {
                    "ERROR".log()
                    // On failure the invite flag is re-enabled so the user can try again.
                    inviteEnabled = true
                    hideProgressBar()
                }
            }
        })
        senderImage = args.ownAvatar
        receiverImage = args.partnerAvatar
        // Holds the partner's name, which appears in both captions.
        senderName = args.partnerName
        if (senderImage.isNullOrEmpty()) {
            // Waits on the calling thread for the first stored user value, so the fallback avatar
            // is set before the images load below.
            runBlocking {
                val authData = dataStore.getUserObject().first()
                authData?.let {
                    if (it.profile_image != null) {
                        senderImage = ImageUtils.urlGenerator(authData.assets_url.toString(), authData.profile_image!!)
                        binding!!.imageViewSender.loadImage(senderImage)
                    }
                }
            }
        }
        
        // An empty channel name means this user is sending the invite; otherwise they received one
        // and are offered the confirm view.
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
        binding!!.thirdView.setOnClickListener {
            findNavController().navigateUp()
        }
        binding!!.imageView.setOnClickListener {
            // The invite view is visible only when channelName is empty, so the invite goes out
            // with an empty channel name.
            homeViewModel.invite(args.channelName, args.ownerId, Constants.WOULD_YOU_LIKE_TO)
            navigateOnResume = true
        }
        binding!!.secondView.setOnClickListener {
            with(args){
                findNavController().navigate(TriviaInviteFragmentDirections.actionTriviaInviteFragmentToConfirmTrivi(channelName, false))
            }
        }
    }

}
