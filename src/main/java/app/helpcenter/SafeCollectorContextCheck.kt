/*
 * A fold step over a CoroutineContext that counts its elements. Each element is compared with what
 * owner's b.i returns for the same key. A mismatch sets the count to Int.MIN_VALUE, so the fold's
 * result stays negative.
 */
package app.helpcenter

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/**
 * kotlinx.coroutines' SafeCollector.checkContext fold, merged by R8 into ProfileActionHandler as
 * its default kind. The coroutines library does this itself and nothing in the app calls it, so
 * this class stays out of the build.
 */
class SafeCollectorContextCheck(val owner: Any) : (Any?, Any?) -> Any?
{
    override fun invoke(p1:Any?, p2:Any?):Any? = when(0)
{
	else ->
{
	// Counts context elements and checks that emission happens from the collector's own job
	var count = p1 as Int
	val element = p2 as CoroutineContext.Element
	val key = element.key
	val collectElement = (owner as Y8.m_2).b.i(key)
	// Jobs pass by ancestry, not identity: the emitting job is accepted when collectJob is that
	// job itself or one of the parents reached through the chain.
	if (key === Job)
	{
		val collectJob = collectElement as Job?
		var job: Job? = element as Job
		// Climbs the parent chain. It stops at collectJob, at a null parent, or at a job that is
		// not a Z8.s_2.
		while (job != null && job !== collectJob && job is Z8.s_2)
			job = (U8.q0_2.b.get(job) as U8.p_2?)?.parent
		// error throws IllegalStateException with this message.
		if (job !== collectJob) error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
		// A Job counts only when the collector itself has a job.
		if (collectJob != null) count++
	}
	else if (element !== collectElement) count = Int.MIN_VALUE
	else count++
	count
}
    }
}
