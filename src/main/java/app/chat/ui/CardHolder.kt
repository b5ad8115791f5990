package app.chat.ui

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.auth.AuthUser

/**
 * binding.root must be a CardView, otherwise constructing this holder throws.
 */
class CardHolder(
    val adapter: ChatAdapter, val binding: AuthUser
) : RecyclerView.ViewHolder(
    binding.root as CardView
)
