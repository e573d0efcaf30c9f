package pl.quanenex.northfish.util.net

import java.io.IOException

import okhttp3.Cache
import okhttp3.Request

/**
 * Manages cache for specific HTTP requests.
 * */
class CacheManager(private val northFishCache: Cache) {

    /**
     * Centrally removes cached body for a given request if it exists
     * @param request represents api call to remove from cache
     * */
    @Throws(IOException::class)
    fun invalidateCacheFor(request: Request) {
        // Compares the full URL string exactly, so query parameters count. Every matching entry is
        // evicted through the iterator.
        val cacheIterator = northFishCache.urls()
        while (cacheIterator.hasNext()) {
            if (cacheIterator.next() == request.url().toString()) {
                cacheIterator.remove()
            }
        }
    }
}
