/*
 * Binds a fixed row of four card slots for a RecyclerView. A slot with a matching entry in images
 * loads that photo through Glide with rounded corners, and the remaining slots show a static
 * placeholder with the value, overlay and remove views hidden. Every slot wires its image,
 * overlay, remove button and prompt card to ItemClickListener instances tagged with distinct
 * action codes, so each tap can be told apart. Setting isLoading before a rebind blanks image
 * slots instead of loading them, and isPromptDisable hides the prompt card.
 */
package app.chat

import com.brirafen.app.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardBinding
import app.webview.HomeImageCallback
import app.webview.PhotoActions
import com.brirafen.app.data.model.Image
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ImageCarouselAdapter(
    images: ArrayList<Image>,
    val isPromptDisable: Boolean,
    val onImageSelected: HomeImageCallback?,
    val onPromptClick: HomeImageCallback?,
    errorImages: PhotoActions,
    val onRemove: HomeImageCallback?
) : RecyclerView.Adapter<BindingViewHolder2>() {
    val images: ArrayList<Image> = images
    var isLoading = false

    /**
     * This is always four, whatever images.size is: images past the fourth are never shown, and
     * slots without an image become placeholders.
     */
    override fun getItemCount(): Int {
        return CARD_SLOTS
    }

    override fun onBindViewHolder(holder: BindingViewHolder2, position: Int) {
        val binding = holder.binding
        val context = binding.root.context
        // With two images, for example, positions 0 and 1 take this branch and positions 2 and 3
        // fall to the placeholder branch.
        if (images.size > position) {
            val imageUri = images[position].photo?.toUri()
            if (isLoading) {
                binding.imageView.setImageDrawable(null)
                binding.valueView.visibility = View.VISIBLE
            } else {
                binding.valueView.visibility = View.VISIBLE
                Glide.with(context).load(imageUri)
                    .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(context, 20)))
                    .placeholder(2131230892)
                    .listener(ImageLoadListener(this, holder))
                    .into(binding.imageView)
            }
        } else {
            // Slots without an image show the empty placeholder
            binding.valueView.visibility = View.GONE
            Glide.with(context)
                .load(2131231217)
                .transform(RoundedCorners(20))
                .centerInside()
                .into(binding.imageView)
            binding.overlay.visibility = View.GONE
            binding.removeImageButton.visibility = View.GONE
        }

        // Codes 0, 1 and 2 mark taps on the image, the overlay and the remove button; codes 3 and
        // 4 below mark the prompt card with and without an image.
        binding.imageView.setOnClickListener(
            ItemClickListener(
                position,
                this,
                0
            )
        )

        binding.overlay.setOnClickListener(
            ItemClickListener(
                position,
                this,
                1
            )
        )

        binding.removeImageButton.setOnClickListener(
            ItemClickListener(
                position,
                this,
                2
            )
        )


        binding.cardPrompt.apply {
            if (!isPromptDisable) {
                if (position < images.size) {
                    // A prompt counts as present only when it is non-null and non-empty, and this
                    // one flag picks both the icon and the label.
                    val promptExists = images[position].prompt != null && images[position].prompt!!.isNotEmpty()
                    binding.circleImageView.apply {
                        val icon = if (promptExists) 2131231108 else R.drawable.right_arrow
                        setImageResource(icon)
                    }
                    binding.textViewPrompt.apply {
                        text = if (promptExists) "Prompt added" else "Select prompt"
                    }
                    setOnClickListener(ItemClickListener(this@ImageCarouselAdapter, position, 3))
                } else {
                    setOnClickListener(ItemClickListener(this@ImageCarouselAdapter, position, 4))
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder2 {
        val binding = CardBinding.inflate(LayoutInflater.from(parent.context))
        return BindingViewHolder2(binding)
    }

    companion object {
        private const val CARD_SLOTS = 4
    }
}
