/*
 * Packs unrelated roles into one object: each constructor fills the four untyped slots and the
 * finished flag for its own role, and every method casts the slots back to the types one
 * constructor stored, so a method must only run on an instance built by that constructor. In the
 * HTTP role, openResponseBody, readTrailers and finishExchange send an IOException through
 * trackFailure, which marks the codec's connection before the error reaches the caller. In the
 * cache role, release closes the sink and aborts the editor at most once. The tab role rebuilds a
 * TabLayout from a PhotoAdapter read from host.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.core.dispatch.MultiTypeDelegate
import app.ui.binding.ItemRowBinding
import app.ui.callbacks.HomeCallbacks
import app.ui.photo.PhotoAdapter
import com.brirafen.app.R
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.viewmodels.HomeViewModel
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.gtm.zzbu
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.IOException
import java.net.SocketException

/**
 * Shared state holder used in several roles: an HTTP exchange, a cache write request,
 * the tab setup of the home screen and the web view file chooser.
 */
class CallExchange {
    @JvmField
    val call: Any?
    @JvmField
    var eventSink: Any? = null
    /**
     * Holds the zzbu host, the codec's connection, the WebViewFragment or the cache owner; release
     * locks on it and setupTabs reads a PhotoAdapter from it.
     */
    @JvmField
    var host: Any? = null
    @JvmField
    var codec: Any? = null
    /**
     * Once true, release returns early; release sets it under the host lock, while trackFailure
     * sets it directly.
     */
    @JvmField
    var finished = false

    /**
     * The dependency is null-checked before being stored, so a null one throws before call is
     * assigned and the handler is built.
     */
    constructor(host: zzbu) {
        val dependency = host.zzd()
        val service = host.zzr()
        Preconditions.checkNotNull(dependency)
        this.call = dependency
        this.codec = ArrayList<Any?>()
        val handler = X3.f_2(this, service)
        handler.f = true
        this.eventSink = handler
        this.host = host
    }

    constructor(call: j9.h_2, finder: j9.d_2, codec: k9.d_2) {
        val eventListener = f9.s_2.d
        this.call = call
        this.eventSink = finder
        this.codec = codec
        host = codec.c()
    }


    /**
     * host stays null here, so setupTabs builds no tabs until a PhotoAdapter is assigned to host.
     */
    constructor(tabs: TabLayout, pager: ViewPager2, callbacks: HomeCallbacks) {
        this.call = tabs
        this.eventSink = pager
        this.codec = callbacks
    }

    constructor(host: WebViewFragment, mController: MultiTypeDelegate) {
        this.host = host
        this.call = mController
    }

    /**
     * The sink from editor.g(1) is kept in eventSink and also wrapped into codec with host and
     * this exchange, so release later closes the same sink the codec was given.
     */
    constructor(host: f9.f_2, editor: B7.l_2) {
        this.host = host
        this.call = editor
        val sink = editor.g(1)
        this.eventSink = sink
        this.codec = f9.e_2(host, this, sink)
    }


    /**
     * Rebuilds one custom tab per adapter item, picking icon and badge by position, then moves the
     * selection to the pager's current page.
     */
    fun setupTabs() {
        val tabs = call as TabLayout
        // Tabs are cleared even when there is no adapter, so a missing adapter leaves the bar
        // empty and repeated calls never stack duplicates.
        tabs.removeAllTabs()
        val adapter = host as PhotoAdapter?
        if (adapter == null) return

        for (i in 0 until adapter.getItemCount()) {
            val tab = tabs.newTab()
            val homeCallbacks = codec as HomeCallbacks
            val fragment: HomeFragment = homeCallbacks.fragment
            val binding = ItemRowBinding.bind(
                fragment.layoutInflater
                    .inflate(
                        R.layout.item_row,
                        null,
                        false
                    )
            )
            val iconImage = binding.iconImage
            // Positions 0 to 3 get fixed icons; every position from 4 up falls into the else
            // branch and gets the profile icon and badge.
            when (i) {
                0 -> {
                    iconImage.setImageDrawable(
                        f0.k_2.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_home
                        )
                    )
                }

                1 -> {
                    iconImage.setImageDrawable(
                        f0.k_2.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_notification
                        )
                    )
                }

                2 -> {
                    iconImage.setImageDrawable(
                        f0.k_2.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_battle
                        )
                    )
                    val labelText = binding.tabBadge
                    labelText.setBackground(null)
                    val homeViewModel = fragment.getHomeViewModel()
                    val ownInfo = homeViewModel.ownInfo2
                    if (ownInfo != null) {
                        labelText.setBackground(
                            f0.k_2.getDrawable(
                                fragment.requireContext(),
                                R.drawable.bg_label
                            )
                        )
                        // Counts above 50 are capped in the text: 73 shows "50+", 50 shows "50"; a
                        // count of 0 or less hides the badge.
                        labelText.setText(
                            if (ownInfo.total_invites_count > 50) "50+" else ownInfo
                                .total_invites_count.toString()
                        )
                        labelText.setVisibility(
                            if (ownInfo.total_invites_count > 0) View.VISIBLE else View.GONE
                        )
                    }
                }

                3 -> {
                    iconImage.setImageDrawable(
                        f0.k_2.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_connection
                        )
                    )
                    val labelText = binding.tabBadge
                    labelText.setBackground(null)
                    val ownInfo = fragment.getHomeViewModel().ownInfo2
                    if (ownInfo != null) {
                        labelText.setBackground(
                            f0.k_2.getDrawable(
                                fragment.requireContext(),
                                R.drawable.bg_label
                            )
                        )
                        labelText.setText(
                            if (ownInfo.total_connections_count > 50) "50+" else ownInfo
                                .total_connections_count.toString()
                        )
                        labelText.setVisibility(
                            if (ownInfo.total_connections_count > 0) View.VISIBLE else View.GONE
                        )
                    }
                }

                else -> {
                    iconImage.setImageDrawable(
                        f0.k_2.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_profile
                        )
                    )
                    val labelText = binding.tabBadge
                    labelText.setText("!")
                    labelText.setBackground(
                        f0.k_2.getDrawable(
                            fragment.requireContext(),
                            R.drawable.bg_label_circle
                        )
                    )
                    val homeModel: HomeViewModel = fragment.getHomeViewModel()
                    // The badge shows unless the user is verified with percentageComplete at least
                    // 100: unverified shows it, verified at 80 shows it, verified at 100 hides it,
                    // verified with null shows it.
                    var visibility = View.VISIBLE
                    if (homeModel.isVerified) {
                        val percentageComplete = homeModel.percentageComplete
                        visibility =
                            if (percentageComplete == null || percentageComplete!!.toInt() < 100) View.VISIBLE else View.GONE
                    }
                    labelText.setVisibility(visibility)
                }
            }
            tab.setCustomView(binding.getRoot())
            // Adding with selection false keeps tab creation from selecting anything; the single
            // selection happens after the loop.
            tabs.addTab(tab, false)
        }
        if (adapter.getItemCount() > 0) {
            val maxIndex = tabs.getTabCount() - 1
            val curItem = (eventSink as ViewPager2)!!.currentItem
            // Clamps the page index to the last tab: a pager on page 6 with 5 tabs gives maxIndex
            // 4, so tab 4 is selected.
            val currentItem = Math.min(curItem, maxIndex)
            if (currentItem != tabs.getSelectedTabPosition()) {
                val tab = tabs.getTabAt(currentItem)
                tabs.selectTab(tab, true)
            }
        }
    }

    /**
     * Aborts the cache write once: closes the sink and aborts the editor.
     */
    fun release() {
        // Only the first caller passes the check under the lock on host; closing and aborting run
        // after the lock is released, so a second or concurrent call returns without touching the
        // sink.
        synchronized(host as f9.f_2) {
            if (finished) {
                return
            }
            finished = true
        }
        g9.c_2.d(eventSink as v9.I_2)
        // An IOException from the editor's abort is dropped, so release never throws it.
        try {
            (call as B7.l_2).a()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Reports the end of the request or the response to the call, tracking [e] as a failure first.
     */
    fun finishExchange(responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
        var e: IOException? = e
        // The failure is recorded on the connection before the call sees it; whatever the call
        // returns, possibly a different exception or null, is what the caller gets.
        if (e != null) {
            trackFailure(e)
        }
        e = (call as j9.h_2).f(this, requestDone, responseDone, e)
        return e
    }

    @Throws(SocketException::class)
    fun newExchange(): j9.j {
        // The call's W flag allows this once: a second call throws IllegalStateException,
        // otherwise the flag is set and call.e.j() runs before the connection is read.
        if ((call as j9.h_2).W) {
            throw IllegalStateException("Check failed.")
        }
        call.W = true
        call.e.j()
        val connection = (codec as k9.d_2).c()
        // The connection's socket, source and sink must all be non-null here, or the !! throws
        // NullPointerException.
        val socket = connection.d!!
        val source = connection.h!!
        val sink = connection.i_2!!
        socket.soTimeout = 0
        connection.k()
        return j9.j(source, sink, this)
    }


    /**
     * Opens the body of [response] as a source that reports its completion to this exchange.
     */
    @Throws(IOException::class)
    fun openResponseBody(response: f9.O_2): f9.Q_2 {
        val exchangeCodec = codec as k9.d_2
        return try {
            val contentTypeString = f9.O_2.d(response, "Content-Type")
            val contentLength = exchangeCodec.d(response)
            val rawSource = exchangeCodec.h(response)
            val source = j9.c_2(this, rawSource, contentLength)
            f9.Q_2(contentTypeString, contentLength, v9.b.d(source))
        } catch (e: IOException) {
            // The failure is tracked on the connection and then rethrown unchanged.
            trackFailure(e)
            throw e
        }
    }

    /**
     * Reads the response headers from the codec and links the result to this exchange.
     */
    @Throws(IOException::class)
    fun readTrailers(expectTrailers: Boolean): f9.N_2? {
        val responseBuilder: f9.N_2?
        try {
            responseBuilder = (codec as k9.d_2).b(expectTrailers)
            responseBuilder?.m = this
        } catch (e: IOException) {
            trackFailure(e)
            throw e
        }
        return responseBuilder
    }

    /**
     * Marks this exchange and its connection as failed for [e].
     */
    fun trackFailure(e: IOException) {

        finished = true
        (eventSink as j9.d_2).c(e)
        val connection = (codec as k9.d_2).c()
        val realCall = call as j9.h_2
        synchronized(connection) {
            if (e is m9.C_2) {
                if (e.a == m9.b.REFUSED_STREAM) {
                    // A refused stream only bumps n the first time; from the second refusal on, n
                    // > 1 sets j and increments l, so n going 0 to 1 marks nothing while 1 to 2
                    // marks the connection.
                    connection.n++
                    if (connection.n > 1) {
                        connection.j = true
                        connection.l++
                    }
                } else if (e.a != m9.b.CANCEL || !realCall.b0) {
                    // Reached for other stream error codes, except CANCEL while the call's b0 flag
                    // is set.
                    connection.j = true
                    connection.l++
                }
            } else if (connection.g == null || e is m9.a_2) {
                // Other IOExceptions mark the connection only when connection.g is null or e is an
                // m9.a_2; j9.k_2.d and the l increment then run only while m is 0.
                connection.j = true
                if (connection.m == 0) {
                    j9.k_2.d(
                        realCall.a,
                        connection.b_2,
                        e
                    )
                    connection.l++
                }
            }
        }
    }
}
