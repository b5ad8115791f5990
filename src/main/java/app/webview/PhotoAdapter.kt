package app.webview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.R
import com.brirafen.app.data.model.Image
import com.bumptech.glide.Glide

/**
 * The photo grid of ImagePickerFragment: one slot per photo, then empty slots up to SLOTS. An empty
 * slot adds a photo, a filled one replaces it, and its caption line opens the photo prompts. While
 * loading, filled slots whose photo is not uploaded yet show a progress bar.
 */
class PhotoAdapter(
    private val images: List<Image>,
    private val allowMultiple: Boolean,
    private val onAdd: (Any?) -> Unit,
    private val onReplace: (Any?) -> Unit,
    private val onClear: () -> Any,
    private val onPrompt: (Any?) -> Unit,
) : RecyclerView.Adapter<PhotoAdapter.SlotHolder>() {

    /** True while a picked photo is being uploaded. */
    var loading = false

    /** The picker sets this when an upload starts; same flag as [loading]. */
    var enableState: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    class SlotHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.photo_image)
        val addIcon: ImageView = view.findViewById(R.id.add_photo_icon)
        val progress: ProgressBar = view.findViewById(R.id.photo_progress)
        val prompt: TextView = view.findViewById(R.id.photo_prompt)
    }

    override fun getItemCount(): Int = if (allowMultiple) maxOf(SLOTS, images.size + 1) else SLOTS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotHolder =
        SlotHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_slot, parent, false))

    override fun onBindViewHolder(holder: SlotHolder, position: Int) {
        val image = images.getOrNull(position)
        if (image == null) {
            holder.photo.setImageDrawable(null)
            holder.addIcon.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
            holder.prompt.visibility = View.GONE
            holder.itemView.setOnClickListener { onAdd(holder.bindingAdapterPosition) }
            return
        }
        Glide.with(holder.photo).load(image.photo).centerCrop().into(holder.photo)
        holder.addIcon.visibility = View.GONE
        val uploaded = image.photo?.startsWith("http") == true
        holder.progress.visibility = if (loading && !uploaded) View.VISIBLE else View.GONE
        holder.prompt.visibility = if (uploaded) View.VISIBLE else View.GONE
        holder.prompt.text = image.prompt ?: holder.itemView.context.getString(R.string.add_photo_prompt)
        holder.prompt.setOnClickListener { onPrompt(holder.bindingAdapterPosition) }
        holder.itemView.setOnClickListener { onReplace(holder.bindingAdapterPosition) }
    }

    companion object {
        /** Slots shown when the picker does not grow with the photos. */
        const val SLOTS = 6
    }
}
