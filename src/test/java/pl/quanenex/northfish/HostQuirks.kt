package pl.quanenex.northfish

import androidx.core.content.FileProvider
import java.util.concurrent.Executors
import rx.Scheduler
import rx.plugins.RxJavaPlugins
import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers

/**
 * RxJava 1 (behind rxbinding's throttled clicks) builds its default schedulers only after probing
 * android.os.Build through the system class loader, whose copy of the framework cannot initialise
 * outside Robolectric's sandbox. Schedulers on a plain executor spare it that probe; call this before
 * a screen with throttled clicks is created.
 */
fun useExecutorRxJava1Schedulers() {
    if (RxJavaPlugins.getInstance().schedulersHook is ExecutorSchedulersHook) return
    RxJavaPlugins.getInstance().reset()
    RxJavaPlugins.getInstance().registerSchedulersHook(ExecutorSchedulersHook())
}

private class ExecutorSchedulersHook : RxJavaSchedulersHook() {
    private val scheduler = Schedulers.from(Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } })

    override fun getComputationScheduler(): Scheduler = scheduler

    override fun getIOScheduler(): Scheduler = scheduler

    override fun getNewThreadScheduler(): Scheduler = scheduler
}

/**
 * androidx's FileProvider keeps each authority's roots in a static cache that outlives the test which
 * filled it, while Robolectric gives every test its own cache directories; call this before the app
 * asks the provider for a content URI.
 */
fun forgetFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}
