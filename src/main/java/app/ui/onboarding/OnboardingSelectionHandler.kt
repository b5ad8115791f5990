/*
 * Reacts to an index chosen in a selection list by updating the profile's general information and
 * publishing it through profileLiveData. Id 0 treats the index as a faith and fetches that faith's
 * communities. Any other id treats it as an index into the community list fetched earlier.
 */
package app.ui.onboarding

import app.chat.Resource
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.CommunityListResponse
import androidx.lifecycle.asLiveData
import com.brirafen.app.ui.onBoarding.OnboardingFragment

class OnboardingSelectionHandler(
    private val fragment: OnboardingFragment,
    private val p: Profile,
    val id : Int
) : Function1<Int, Unit>{
    override fun invoke(p1: Int) {
          when(id){
              0 -> {
                  // Faith selected: load the communities of that faith
                  val b = fragment
                  // The query carries the selected faith's id and marks the call as part of the
                  // application.
                  val map = HashMap<String, String>()
                  map.put("faith_id", b.applicationFields!!.faiths[p1].id.toString())
                  map.put("call_type", "application")
                  b.onboardingViewModel.getCommunities(map).asLiveData()
                      .observe(b.viewLifecycleOwner, CallbackObserver { response ->
                          if (response is Resource.Success<*>) {
                              // The faith is stored only once its communities load successfully;
                              // other resource states leave the profile unchanged.
                              p.general_information.faith = b.applicationFields!!.faiths[p1]
                              // The fetched list backs the community step that follows.
                              b.communities = (response.data as CommunityListResponse).communities
                              b.homeViewModel.profileLiveData.postValue(p)
                          }
                      })
              }
              else -> {
                  val b = fragment
                  // With no communities loaded the index is ignored, yet the event is still logged
                  // and the profile is still posted.
                  if (!b.communities.isEmpty()) p.general_information
                      .community = b.communities[p1]
                  b.eventLogger.logEvent("community_selected")
                  b.homeViewModel.profileLiveData.postValue(p)
              }
          }

    }
}
