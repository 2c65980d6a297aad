/*
 * Image-loading module that replaces the URL loader with one backed by a shared OkHttp client and
 * adds SVG support. Input streams decode to SvgPicture, which is then transcoded to
 * PictureDrawable. No builder options are changed.
 */
package tgf.core.glide

import android.content.Context
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.Glide

import java.io.InputStream

import okhttp3.OkHttpClient

import unnamed.AppImageModule
import unnamed.ComponentRegistry
import unnamed.ImageLoaderBuilder
import unnamed.OkHttpLoaderFactory
import unnamed.PictureTranscoder
import unnamed.SvgPicture
import unnamed.SvgStreamDecoder

class TGFCoreAppGlideModule : AppImageModule() {

    override fun applyOptions(context: Context, builder: ImageLoaderBuilder) = Unit

    override fun registerComponents(context: Context, glide: Glide, registry: ComponentRegistry) {
        registry.replaceUrlLoader(OkHttpLoaderFactory(okHttpClient))
        registry.registerTranscoder(SvgPicture::class.java, PictureDrawable::class.java, PictureTranscoder(4))
        registry.append("legacy_append",
            InputStream::class.java,
            SvgPicture::class.java,
            SvgStreamDecoder(1))
    }

    companion object {
        /**
         * A single client is built on first use and reused by every later call to
         * registerComponents.
         */
        private val okHttpClient by lazy {
            OkHttpClient.Builder().build()
        }
    }
}
