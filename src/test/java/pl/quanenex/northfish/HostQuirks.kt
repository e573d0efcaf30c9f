package pl.quanenex.northfish

import androidx.core.content.FileProvider

/**
 * androidx's FileProvider keeps each authority's roots in a static cache that outlives the test which
 * filled it, while Robolectric gives every test its own cache directories; call this before the app
 * asks the provider for a content URI.
 */
fun forgetFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}
