// Library members that R8 merged into app.billing2.BillingManager (Firebase Realtime Database
// LimitedFilter, Material BottomSheet/SideSheet settling, GMS API task). They are no part of the
// app's billing manager and stay out of the build; kept here as they were.
package app.billing2

import android.content.Context
import android.util.Log
import android.view.View
import billing.BillingClient
import billing.BillingClientBuilder
import billing.BillingResult
import billing.PurchasesListener
import changes.ChangeTracker
import com.android.billingclient.api.Purchase
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.google.android.gms.common.api.internal.S_2
import com.google.android.gms.common.api.internal.u_2
import com.google.android.gms.common.internal.L_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.messaging.y_2
import consume.ConsumeParams
import features.Feature
import filter.IndexedFilter
import filter.NodePath
import index.NodeIndex
import iterators.MappedIterator
import java.lang.ref.Reference
import java.util.ArrayList
import java.util.WeakHashMap
import nodes.ChildSource
import nodes.NodeFilter
import options.ClientOptions
import params.ParamsBuilder
import requests.RequestBuilder
import setup.ConnectionListener
import snapshot.ChildKey
import snapshot.ChildrenNode
import snapshot.DefaultIndex
import snapshot.EmptyNode
import snapshot.IndexedNode
import snapshot.NamedNode
import snapshot.Node
import utils.Assertions
import view.Change
import view.QueryParams
import viewcompat.ViewPosting
import viewcompat.ViewRegistry

class BillingManagerLibraryParts : NodeFilter {
    /**
     * Set once by each constructor: 2 for a bottom sheet, 3 for a side sheet, 4 for the query
     * filter. settleToState only tells 2 apart from every other value.
     */
    @JvmField
    val kind: Int
    /**
     * For kind 4 this is the ParamsBuilder holding the range and the inner filter. For the sheet
     * kinds it is the runnable that settleToState posts, built around this object.
     */
    @JvmField
    var delegate: Any? = null
    /**
     * For the sheets it is set to true when the runnable is posted, and nothing here clears it.
     * The filter code reads it as the reverse ordering switch, and createTask passes it on.
     */
    @JvmField
    var flag = false
    @JvmField
    var target: Any? = null
    /**
     * For the sheets this is the last requested state. For the filter it is the most children
     * kept.
     */
    @JvmField
    var code = 0

    constructor(queryParams: QueryParams){
        kind = 4
        delegate = ParamsBuilder(queryParams)
        target = queryParams.index
        throw IllegalArgumentException("Cannot get limit if limit has not been set")
    }


    constructor(behavior: SideSheetBehavior<*>){
        kind = 3
        target = behavior
        delegate = y_2(this, 5)
    }


    constructor(behavior: BottomSheetBehavior<*>){
        kind = 2
        target = behavior
        delegate = com.google.android.material.bottomsheet.e_2(this)
    }


    /**
     * Valid only for kind 4. On a sheet holder, the cast of delegate throws ClassCastException.
     */
    override fun getIndexedFilter(): IndexedFilter {
        return (delegate as ParamsBuilder).content as IndexedFilter
    }




    override fun getIndex(): NodeIndex {
        return  target  as NodeIndex
    }




    /**
     * The condition checked with the text "execute parameter required" is that delegate is
     * non-null. If delegate is some other type, the cast to u_2 throws first. target is passed as
     * the feature array.
     */
    fun createTask():S_2 {
        L_2.a("execute parameter required", (delegate as u_2?) != null)

        return S_2(this,  target as Array<Feature>? , flag, code)

    }



    /**
     * Each call stores the wanted state in code, but the runnable is posted at most once while
     * flag is true. Several calls made before it runs therefore leave only the last state. Nothing
     * happens while the behaviour's view reference is null or cleared.
     */
    fun settleToState(state: Int) {
        when (kind) {
            2 -> {
                val behavior = target as BottomSheetBehavior<*>
                val reference: Reference<*>? = behavior.U
                if (reference != null && reference.get() != null) {
                    code = state
                    // post the settle runnable only once until it has run
                    if (!flag) {
                        val view = behavior.U.get() as View
                        val settleRunnable = delegate as com.google.android.material.bottomsheet.e_2
                        val animators: WeakHashMap<*, *>? = ViewRegistry.animators
                        ViewPosting.postOnAnimation(view, settleRunnable)
                        flag = true
                    }
                }
            }
            else -> {
                val behavior = target as SideSheetBehavior<*>
                val reference: Reference<*>? = behavior.p
                if (reference != null && reference.get() != null) {
                    code = state
                    if (!flag) {
                        val view = behavior.p.get() as View
                        val settleRunnable = delegate as y_2
                        val animators: WeakHashMap<*, *>? = ViewRegistry.animators
                        ViewPosting.postOnAnimation(view, settleRunnable)
                        flag = true
                    }
                }
            }
        }
    }



    /**
     * Whole-node updates pass through unchanged. Only child updates and full updates are limited.
     */
    override fun updateNode(snap: IndexedNode, node: Node): IndexedNode {
        return snap
    }


    override fun updateChild(
        snap: IndexedNode,
        childKey: ChildKey,
        childSnap: Node,
        affectedPath: NodePath,
        source: ChildSource,
        tracker: ChangeTracker?
    ): IndexedNode {
        // The child is tested against the range first. A child outside the range is handled as
        // removed, as EMPTY.
        val completeServerCache =  NamedNode(childKey, childSnap)
        val rangedFilter = delegate as ParamsBuilder

        val  newEventCache: Node
        if(!rangedFilter.matches(completeServerCache) ){
            newEventCache = EmptyNode.EMPTY
        }else{
            newEventCache = childSnap
        }


        // If the cached child already equals the filtered value, nothing changes and snap is
        // returned.
        if (snap.node.getChild(childKey) != newEventCache) {
            val oldEventCache = snap.node
            val completeChildren = oldEventCache.childCount()
            val maxChildren = code

            // While fewer than code children are cached, for example 3 with a limit of 5, the
            // inner filter adds or replaces the child and nothing is evicted.
            if (completeChildren < maxChildren) {
                // we have less than the maximum limit of children already cached
                return (rangedFilter.content as IndexedFilter).updateChild(snap, childKey, newEventCache, affectedPath, source, tracker)
            }


            // From here on the cache is full and holds exactly code children.
            Assertions.hardAssert(oldEventCache.childCount() == maxChildren)
            val newEventChild = NamedNode(childKey, newEventCache)
            // priorKey is the edge child, evicted first when a new child enters. It is the largest
            // child when flag is set and the smallest otherwise. It comes from the raw children or
            // the sorted entries depending on the L_2.n check, and stays null when the old cache
            // is not a ChildrenNode.
            var priorKey: NamedNode? = null



            val startAfterSet = flag

            if(startAfterSet){
                if(oldEventCache is ChildrenNode){
                    snap.ensureIndexed()
                    if(L_2.n(snap.sortedChildren, IndexedNode.EMPTY_CHILDREN)){
                        val lastKey = oldEventCache.children.getMaxKey() as ChildKey

                        priorKey = NamedNode(lastKey, oldEventCache.getChild(lastKey))
                    }else{
                        priorKey = snap.sortedChildren.entries.getMaxKey() as NamedNode
                    }
                }


            }else if(oldEventCache is ChildrenNode){
                snap.ensureIndexed()
                if(L_2.n(snap.sortedChildren, IndexedNode.EMPTY_CHILDREN)){
                    val firstKey = oldEventCache.children.getMinKey() as ChildKey

                    priorKey = NamedNode(firstKey, oldEventCache.getChild(firstKey))
                }else{
                    priorKey = snap.sortedChildren.entries.getMinKey() as NamedNode
                }

            }


            val cacheHasChild = rangedFilter.matches(newEventChild)
            val oldEventAtKey = oldEventCache.hasChild(childKey)

            val changePath =  DefaultIndex.INSTANCE
            val index = target as NodeIndex

            // Case one: the changed child is already inside the full cache.
            if (oldEventAtKey) {

                val oldType =  oldEventCache.getChild(childKey)

                // skip children that were already in the old cache or are the changed child itself
                var nextChild = source.childAfter(index, priorKey, startAfterSet)
                while (nextChild != null) {
                    val nextKey = nextChild.name
                    if (nextKey != childKey && !oldEventCache.hasChild(nextKey)) {
                        break
                    }
                    nextChild = source.childAfter(index, nextChild, startAfterSet)
                }

                // nextCompare of 0 or more means the new value still sorts no later than the first
                // candidate outside the cache, in the order flag selects. With no candidate,
                // nextCompare is 1, so the child stays.
                val nextCompare =
                    if (nextChild == null) 1
                    else if (startAfterSet) index.compare(newEventChild, nextChild)
                    else index.compare(nextChild, newEventChild)


                // The child keeps its place, and one change of type 4 records both the new and the
                // old value.
                if (cacheHasChild && !newEventCache.isEmpty() && nextCompare >= 0) {

                    tracker?.apply {
                        track(Change(4, IndexedNode(newEventCache, changePath), childKey, null, IndexedNode(oldType, changePath)))
                    }

                    return snap.withChild(childKey, newEventCache)
                }


                // Otherwise the child leaves the cache with a type 1 change. The next candidate,
                // if it is in range, is pulled in with a type 2 change, so the count stays at
                // code.
                tracker?.apply {
                    track(Change(1, IndexedNode(oldType, changePath), childKey, null, null))
                }

                var clone = snap.withChild(childKey, EmptyNode.EMPTY)




                if (nextChild != null && rangedFilter.matches(nextChild)) {
                    val nextChildNode = nextChild.node
                    val nextChildKey = nextChild.name



                    tracker?.apply {
                        track(Change(2, IndexedNode(nextChildNode, changePath), nextChildKey, null, null))
                    }

                    clone = clone.withChild(nextChildKey, nextChildNode)
                }



                return clone
            }


            // Case two: a new child enters only if it is non-empty, in range, and sorts on the
            // kept side of priorKey. priorKey is then evicted with type 1 and the child added with
            // type 2, so the count stays at code. In every other case snap is returned unchanged.
            if (!newEventCache.isEmpty() && cacheHasChild &&
                (if (startAfterSet) index.compare(newEventChild, priorKey) else index.compare(priorKey, newEventChild)) >= 0) {

                tracker?.apply {
                    val priorName = priorKey!!.name
                    track(Change(1, IndexedNode(priorKey.node, changePath), priorName, null, null))
                    track(Change(2, IndexedNode(newEventCache, changePath), childKey, null, null))
                }

                return snap.withChild(childKey, newEventCache).withChild(priorKey!!.name, EmptyNode.EMPTY)
            }


        }

        return snap
    }
















    override fun filtersNodes(): Boolean {
        return  true
    }

    /**
     * Rebuilds the whole cache. A leaf or empty snapshot becomes an empty node. Otherwise each
     * child is walked and kept only if it lies between the start and end bounds while fewer than
     * code have been kept. For example, with code 2 and children a, b, c all in range, a forward
     * walk empties c.
     */
    override fun updateFullNode(oldSnap: IndexedNode, newSnap: IndexedNode, tracker: ChangeTracker?): IndexedNode {
        val isLeaf = newSnap.node.isLeaf()
        val index = target as NodeIndex
        val rangedFilter = delegate as ParamsBuilder


        var complete :IndexedNode
        if (!isLeaf && !newSnap.node.isEmpty()) {
            val filtered = newSnap.node
            // The copy starts with its priority cleared and keeps the snapshot's index and sorted
            // children.
            complete = IndexedNode(filtered.updatePriority(EmptyNode.EMPTY), newSnap.index, newSnap.sortedChildren)


            val inputIter: Iterator<*>
            val startPost: NamedNode?
            val endPost: NamedNode?
            val direction: Int
            // With flag set, the walk runs backward and the two bounds swap. direction -1 flips
            // the sign of every comparison.
            if (flag) {
                newSnap.ensureIndexed()
                inputIter = if (L_2.n(newSnap.sortedChildren, IndexedNode.EMPTY_CHILDREN)) filtered.reverseIterator() else MappedIterator(newSnap.sortedChildren.entries.reverseIterator(), 1)
                startPost = rangedFilter.endValue as NamedNode?
                endPost = rangedFilter.startValue as NamedNode?
                direction = -1
            } else {
                inputIter = newSnap.iterator()
                startPost = rangedFilter.startValue as NamedNode?
                endPost = rangedFilter.endValue as NamedNode?
                direction = 1
            }
            var foundStartPost = false
            var count = 0
            // keep up to `code` children inside the range, replace all others with empty nodes
            while (inputIter.hasNext()) {
                val child = inputIter.next() as NamedNode
                // Once the start bound has been reached it stays reached. Later children are then
                // limited only by the count and the end bound.
                if (!foundStartPost && index.compare(startPost, child) * direction <= 0) {
                    foundStartPost = true
                }
                if (foundStartPost && count < code && index.compare(child, endPost) * direction <= 0) {
                    count++
                    continue
                }
                complete = complete.withChild(child.name, EmptyNode.EMPTY)
            }
        } else {
            complete = IndexedNode(EmptyNode.EMPTY, index)
        }



        (rangedFilter.content as IndexedFilter).updateFullNode(oldSnap, complete, tracker)

        return complete
    }
}
