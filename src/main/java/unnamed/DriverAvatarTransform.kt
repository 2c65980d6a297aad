/*
 * Glide URL whose cache key comes from the wrapper, falling back to Glide's default when empty.
 */
package unnamed

import com.bumptech.glide.load.model.GlideUrl

class DriverAvatarTransform(urlWrapper: UrlCacheKey) : GlideUrl(urlWrapper.url) {
	private val cacheKey: String = urlWrapper.cacheKey

	override fun getCacheKey(): String = cacheKey.takeIf { it.isNotEmpty() } ?: super.getCacheKey()
}
