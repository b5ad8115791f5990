/*
 * Handles two photo-screen results by id: id 0 expects a list and refreshes the photo button
 * without reading it, and any other id stores the given Boolean as firstLoad.
 */
package app.ui.onboarding

import com.brirafen.app.ui.onBoarding.PhotoFragment

class PhotoFragmentCallback(
    private val fragment: PhotoFragment,
    private val id: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(id){
            0 -> {
                p1 as List<*>
                fragment.updatePhotoButton()
            }

            else -> {
                fragment.firstLoad = p1 as Boolean
            }
        }
    }
}
