// Stands in for Anko commons' doAsync / uiThread / AnkoAsyncContext (org.jetbrains.anko).
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * An unbounded cached pool; Anko sizes its pool by processor count.
 */
private val backgroundExecutor = Executors.newCachedThreadPool()

/** Runs [task] on a background thread; a failure goes to [exceptionHandler], or is printed. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            exceptionHandler?.invoke(e) ?: e.printStackTrace()
        }
    }
}

/** Posts [f] to the main looper; it is skipped if the receiver of doAsync is gone by then. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean =
    Handler(Looper.getMainLooper()).post { weakRef.get()?.let(f) }
