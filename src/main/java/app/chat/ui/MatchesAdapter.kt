/*
 * Builds the matches list from one CombinedMatchesResponse: a header, a card for received likes, a
 * horizontal list of linked users, one row per conversation message and a trailing loading row.
 * getItemViewType maps positions to view types 0, 1, 3, 4 and 5. onCreateViewHolder inflates a
 * layout for each type, and onBindViewHolder fills each holder from the response. Message clicks
 * go to chat_with_user, and chat_with_linked_connection is handed to the nested MultiViewAdapter.
 * linkedAdapter, currentPage and hasMorePages are mutable state read at bind time.
 */
package app.chat.ui

import com.brirafen.app.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.TaggedHolder
import app.chat.AppUtils
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import app.ui.binding.TitleOnlyBinding
import app.ui.callbacks.MatchesActionLambda
import app.ui.callbacks.MatchesCallbackLambda
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * scrollOffset is applied, negated, as the linked list's first scroll offset. currentPage is
 * compared with the linked users' total_pages to decide whether that list keeps its progress
 * indicator.
 */
class MatchesAdapter(
    val context: Context,
    val combinedMatchesResponse: CombinedMatchesResponse,
    val buySubscription: MatchesActionLambda,
    val chat_with_user: MatchesCallbackLambda,
    val chat_with_linked_connection: MatchesCallbackLambda,
    val linkedRvScrolled: MatchesCallbackLambda,
    showTitleBar: MatchesActionLambda,
    hideTitleBar: MatchesActionLambda,
    val scrollOffset: Int,
    var currentPage: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val goToLikesReceived: () -> Unit = {}

    /**
     * Read only when the loading row binds: true shows its ProgressBar and false hides it.
     */
    var hasMorePages = true

    /**
     * Created on the first bind of the linked-users row and then kept, so later binds swap its
     * items rather than rebuild the horizontal list and reset its scroll.
     */
    var linkedAdapter: MultiViewAdapter? = null

    override fun getItemCount(): Int {
        // With no messages and no linked users only the header remains, plus the likes card when
        // like_received_avatar is non-null, giving 1 or 2 rows.
        return if (combinedMatchesResponse.conversations.messages.isEmpty() && combinedMatchesResponse.active_linked_users.users.isEmpty()) {
            if (combinedMatchesResponse.like_received_avatar != null) 2 else 1
        } else { // header, likes card, linked users, the messages and the loading row
            // Example: 2 messages give 4 + 2 = 6 rows, with the messages at positions 3 and 4 and
            // the loading row at 5.
            4 + combinedMatchesResponse.conversations.messages.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            2 -> 3
            // Checked after positions 0 to 2, so with no messages but some linked users, position
            // 3 equals 0 + 3 and becomes the loading row. Type 2 is never returned.
            combinedMatchesResponse.conversations.messages.size + 3 -> 5
            else -> 4
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                holder as MatchGridHolder
            }

            1 -> {
                (holder as ProfileCardViewHolder).apply {
                    // Without an avatar only leadingView is made visible, and the other card views
                    // are left untouched.
                    if (adapter.combinedMatchesResponse.like_received_avatar != null) {
                        (binding.bodyView as LinearLayout).visibility = View.VISIBLE
                        (binding.captionView as TextView).text =
                            if (adapter.combinedMatchesResponse.has_subscription) "Match with people" else "See who is interested"
                        (binding.markerView as TextView).text =
                            if (adapter.combinedMatchesResponse.has_subscription) "who are interested in you" else "in you and match now!"

                        // This base request applies CenterCrop and CircleCrop. The other branch restates
                        // the full chain with a blur placed between them.
                        val request = Glide.with(adapter.context)
                            .load(adapter.combinedMatchesResponse.like_received_avatar)
                            .transform(CenterCrop(), CircleCrop())
                        // non-subscribers only get a blurred avatar
                        val finalRequest =
                            if (adapter.combinedMatchesResponse.has_subscription)
                                request
                            else
                                request.transform(CenterCrop(), BlurTransformation(), CircleCrop())
                        // Both variants load into titleView, and a click on the card container
                        // calls goToLikesReceived.
                        finalRequest.into(binding.titleView as ImageView)
                        (binding.container as FrameLayout).setOnClickListener {
                            adapter.goToLikesReceived()
                        }
                    } else {
                        (binding.leadingView as View).visibility = View.VISIBLE
                    }

                }
            }

            3 -> {
                (holder as RecyclerViewHolder).apply {
                    // The first bind builds the nested adapter, a horizontal LinearLayoutManager
                    // and the scroll listener. It then scrolls so that item 0 sits offset by
                    // -scrollOffset pixels.
                    if (adapter.linkedAdapter == null) {
                        adapter.linkedAdapter =
                            MultiViewAdapter(
                                adapter.context,
                                adapter.combinedMatchesResponse.active_linked_users.users,
                                adapter.chat_with_linked_connection
                            )
                        val recyclerView = binding.recyclerView as RecyclerView
                        recyclerView.layoutManager = LinearLayoutManager(
                            recyclerView.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                        recyclerView.adapter = adapter.linkedAdapter
                        recyclerView.setOnScrollChangeListener(ScrollChangeListener(this, adapter))
                        ((binding.recyclerView as RecyclerView).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            0,
                            -adapter.scrollOffset
                        )
                    } else {
                        // Later binds point the existing adapter at the current users list, and
                        // the notify below redraws it in either case.
                        adapter.linkedAdapter!!.items =
                            adapter.combinedMatchesResponse.active_linked_users.users
                    }
                    // showProgress is switched off only here, once currentPage reaches
                    // total_pages, and nothing in this adapter turns it back on.
                    if (adapter.currentPage == adapter.combinedMatchesResponse.active_linked_users.total_pages) {
                        adapter.linkedAdapter!!.showProgress = false
                    }
                    adapter.linkedAdapter!!.notifyDataSetChanged()
                    (binding.divider as View).visibility =
                        if (adapter.combinedMatchesResponse.active_linked_users.users.isEmpty()) View.GONE else View.VISIBLE
                }
            }

            4 -> {
                (holder as DetailViewHolder).apply {
                    // Messages start after three fixed rows, so position 3 reads message 0.
                    val detail =
                        adapter.combinedMatchesResponse.conversations.messages[position - 3]

                    Glide.with(adapter.context).load(detail.avatar)
                        .transform(CenterCrop(), CircleCrop())
                        .into(binding.leadingView as ImageView)
                    (binding.titleView as TextView).text = detail.first_name
                    val messageView = binding.bodyView as TextView
                    messageView.text = detail.message
                    (binding.captionView as TextView).text = try {
                        AppUtils.formatIsoDateTime(detail.date)
                    } catch (e: Exception) {
                        AppUtils.recordException(e)
                        e.printStackTrace()
                        ""
                    }

                    (binding.markerView as View).visibility =
                        if (detail.unread) View.VISIBLE else View.GONE
                    // Unread messages are drawn in black and read ones in disabled_text_grey,
                    // matching the marker that shows only for unread messages.
                    messageView.setTextColor(
                        if (detail.unread) ContextCompat.getColor(
                            adapter.context,
                            R.color.black
                        ) else ContextCompat.getColor(
                            adapter.context,
                            R.color.disabled_text_grey
                        )
                    )
                    (binding.container as LinearLayout).setOnClickListener {
                        // Passes the message together with the adapter position captured when this
                        // row was bound.
                        adapter.chat_with_user.invoke(detail, position)
                    }
                }

            }

            5 -> {
                (holder as EmptyViewHolder).run {
                    (TaggedHolder.bind(holder.itemView).second as ProgressBar).run {
                        if (adapter.hasMorePages)
                            this.visibility =
                                View.VISIBLE else this.visibility =
                            View.GONE

                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 0, 1, 3 and 5 get their own layouts, and anything else gets a message row, which
        // covers type 4.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_matches_3, parent, false)
                MatchGridHolder(view).also {
                    TitleOnlyBinding.bind(view)
                }
            }

            1 -> ProfileCardViewHolder(
                this,
                LayoutInflater.from(context).inflate(R.layout.item_matches_5, parent, false)
            )

            3 -> RecyclerViewHolder(
                this,
                LayoutInflater.from(context).inflate(R.layout.item_matches_4, parent, false)
            )

            5 -> EmptyViewHolder(
                this,
                LayoutInflater.from(context).inflate(R.layout.item_matches, parent, false)
            )

            else -> DetailViewHolder(
                this,
                LayoutInflater.from(context).inflate(R.layout.item_matches_2, parent, false)
            )
        }
    }
}
