/*
 * Shows a promotional banner by reading an image id from the fragment arguments, asking the API
 * client's repository for its URL, and loading that URL with Glide into a BannerImageTarget. The
 * message box's action clicks go to FunctionDispatcher. onCreate must run before onCreateView,
 * because loadBanner uses the client that onCreate obtains.
 */
package unnamed

import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

class BannerFragment: Fragment() {

    var bannerId: String? = null
    lateinit var clientInteractor: ApiClient
    var imageView: ProgressedImageView? = null
    var messageBox: MMessageBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clientInteractor = ComponentHolder.getAppComponent().apiClientProvider.get() as ApiClient
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ret = inflater.inflate(R.layout.banner_layout, container, false)
        // This is null when there is no "IMG_ID" argument, and then loadBanner does nothing.
        bannerId = arguments?.getString("IMG_ID")
        imageView = ret.findViewById(R.id.image)
        messageBox = ret.findViewById(R.id.message_box)
        messageBox?.onActionClickListener = { FunctionDispatcher(this, 8)(it) }
        loadBanner()
        return ret
    }

    /**
     * Each step of the chain stops quietly on null, so a missing id, URL or image view means no
     * request and no progress animation.
     */
    fun loadBanner() {
        bannerId?.let { id ->
            clientInteractor.repository.buildImageUrl(id, UserType.PROMOTION)?.let {
                // The cache key pairs the URL with a name built from the id, so id "42" gives
                // "bannerImg42".
                UrlCacheKey(it, "bannerImg${id}")
            }?.let { driverPhoto ->
                imageView?.let { imageView ->
                    val callback = BannerImageTarget(this)
                    // Progress starts and the message box hides before the request goes out.
                    imageView.progressDrawable?.start()
                    messageBox?.hide()
                    val request = Glide
                            .with(imageView)
                            .asBitmap()
                            .load(DriverAvatarTransform(driverPhoto))
                    request.into(callback)
                }
            }
        }
    }
}
