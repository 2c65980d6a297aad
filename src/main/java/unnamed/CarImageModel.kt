package unnamed

import com.bumptech.glide.load.model.GlideUrl

/** A tariff car image for the image loader: its URL, cached under the hash of its path only. */
class CarImageModel(val key: UrlCacheKey) : GlideUrl(key.url) {
    override fun getCacheKey(): String = key.cacheKey
}
