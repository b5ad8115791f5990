package fragments

import androidx.lifecycle.Observer
import app.chat.ui.ChatAdapter
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.home.ViewProfileFragment
import java.io.File

/**
 * Audio download of a profile card: once the file is written, hands it to the cards adapter —
 * kind 0 the audio note of an invite (question audio), kind 1 the profile's voice prompt.
 */
class AudioDownloadObserver(
    private val fragment: ViewProfileFragment,
    private val adapter: ChatAdapter,
    private val file: File,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value is ApiResponse.Success<*>) {
            adapter.setPromptAudioFile(file, kind == 0)
        }
    }
}
