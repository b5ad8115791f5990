/*
 * Stores four untyped values, and each callback reads them in its own order and casts them to the
 * types it needs. apply starts opening a camera capture session and builds a second instance
 * holding session, surfaces, device wrapper and session config for the deferred step in h. h runs
 * under the session lock, cycles the surfaces, stores the completer and passes the config on. b
 * ends a cancelled fragment view animation.
 */
package camera.session

import D.F_2
import D.G_2
import E.o_2
import G.i
import G.l_2
import G6.g_2
import T5.d_2
import T5.s_2
import U.j
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.k_2
import androidx.fragment.app.u0_2
import androidx.fragment.app.z0_2
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import n0.f_2
import u.r0_2
import u4.e_2
import w.q_2

/**
 * Holds four captured values; each callback below casts them to the types it needs.
 */
class CaptureSessionAdapter(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : d_2, f_2, j, G.a_2 {

    /**
     * Each of the four fields is the key for one executor lookup; the fourth must yield a
     * ScheduledExecutorService.
     */
    override fun a(container: e6.b): Any? {
        return M5.f_2(
            container.a(C5.j::class.java) as C5.j,
            container.d(g_2::class.java),
            container.h(first as s_2) as Executor,
            container.h(second as s_2) as Executor,
            container.h(third as s_2) as Executor,
            container.h(fourth as s_2) as ScheduledExecutorService,
        )
    }

    override fun apply(input: Any?): s5.b {
        val session = first as r0_2
        val device = second as CameraDevice
        val sessionConfig = third as q_2
        val surfaces = fourth as List<*>
        // When session.v.a is set, j() is called on every session from session.b_2.w() before
        // opening.
        if (session.v.a) {
            for (other in session.b_2.w() as ArrayList<*>) {
                (other as r0_2).j()
            }
        }
        session.l("start openCaptureSession")
        val failed: l_2
        synchronized(session.a) {
            // A session with m set is not opened; it gets an l_2 wrapping a CancellationException
            // instead.
            if (!session.m) {
                val repository = session.b_2
                synchronized(repository.c) {
                    (repository.f as LinkedHashSet<Any?>).add(session)
                }
                val handler: Handler = session.c
                val deviceCompat = m6.d_2(device, handler)
                // Argument order must match the casts in h, which reads first to fourth as
                // session, surfaces, device wrapper and config.
                val openSessionFuture = o_2.g(CaptureSessionAdapter(session, surfaces, deviceCompat, sessionConfig))
                session.h = openSessionFuture
                val callback = o6.a_2(session, 6)
                val executor = e_2.g()
                openSessionFuture.a(i(0, openSessionFuture, callback), executor)
                return G.j.d(session.h)
            }
            val e = CancellationException("Opener is disabled")
            failed = l_2(e, 1)
        }
        return failed
    }

    @Throws(F_2::class, v.f_2::class)
    override fun h(completer: U.i): Any? {
        val session = first as r0_2
        val surfaces = second as List<*>
        val deviceCompat = third as m6.d_2
        val sessionConfig = fourth as q_2
        synchronized(session.a) {
            synchronized(session.a) {
                synchronized(session.a) {
                    // Surfaces stored by an earlier call get b() and are cleared before the new
                    // list is taken.
                    val configuredSurfaces = session.k
                    if (configuredSurfaces != null) {
                        for (deferrableSurface in configuredSurfaces as List<*>) {
                            (deferrableSurface as G_2).b()
                        }
                        session.k = null
                    }
                }
                if (!surfaces.isEmpty()) {
                    var index = 0
                    try {
                        // d() is called on each new surface in order; if index 2 of 3 throws, only
                        // indexes 1 and 0 get b() before the error is rethrown.
                        do {
                            (surfaces[index] as G_2).d()
                            index++
                        } while (index < surfaces.size)
                    } catch (e: F_2) {
                        // Undo the surfaces acquired before the failure, newest first.
                        for (released in index - 1 downTo 0) {
                            (surfaces[released] as G_2).b()
                        }
                        throw e
                    }
                }
                // The list is stored only after every surface succeeded, so a failure leaves
                // session.k null.
                session.k = surfaces
            }
            // The check requires that no completer is stored yet, so a session takes a completer
            // at most once.
            C5.b.g("The openCaptureSessionCompleter can only set once!", session.i == null)
            session.i = completer
            (deviceCompat.b_2 as v.q_2).r(sessionConfig)
            return "openCaptureSession[session=$session]"
        }
    }

    override fun b() {
        val controller: z0_2 = second as k_2
        val animationInfo: androidx.fragment.app.g_2 = third as androidx.fragment.app.f_2
        val operation = fourth as u0_2
        val view = first as View
        view.clearAnimation()
        controller.a.endViewTransition(view)
        animationInfo.a()
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animation from operation $operation has been cancelled.")
        }
    }
}
