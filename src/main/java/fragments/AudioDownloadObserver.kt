package fragments

import androidx.lifecycle.Observer
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.home.ViewProfileFragment
import java.io.File

/**
 * Audio download of a profile card (list: the cards' RecyclerView): once the file is written,
 * hands it to the fragment's cards adapter —
 * kind 0 the audio note of an invite (question audio), kind 1 the profile's voice prompt.
 */
class AudioDownloadObserver(
    private val fragment: ViewProfileFragment,
    private val list: Any,
    private val file: File,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value is ApiResponse.Success<*>) {
            fragment.adapter?.setPromptAudioFile(file, kind == 0)
        }
    }
}
