package unnamed

import androidx.viewbinding.ViewBinding
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

/**
 * Shared holder behind several view bindings, a shape builder and the image picker;
 * the role depends on [variant] and on the constructor used.
 */
class PhotoPicker : ViewBinding {

    /**
     * Selects the root type returned by getRoot: 1 FrameLayout, 2 LinearLayout, 3
     * MaterialCardView, any other value ConstraintLayout. The picker and shape constructors set 0
     * or 5.
     */
    @JvmField
    val variant: Int

    @JvmField
    var launcher: Any? = null

    @JvmField
    var source: Any? = null

    @JvmField
    var launcherWrapper: Any? = null

    @JvmField
    var resultCallback: Any? = null

    @JvmField
    var ioScope: Any? = null

    @JvmField
    var uiScope: Any? = null

    @JvmField
    var context: Any? = null

    @JvmField
    var fragment: Any? = null

    @JvmField
    var authority: Any? = null

    @JvmField
    var onFileSelected: Any? = null

    @JvmField
    var onError: Any? = null

    @JvmField
    var pendingFile: Any? = null

    /**
     * In the view-binding role the fields hold the root and its views in argument order, so the
     * field names do not describe their contents.
     */
    constructor(
        root: ViewGroup?,
        child: Any?,
        firstView: View?,
        secondView: View?,
        thirdView: View?,
        textView: TextView?,
        fourthView: View?,
        fifthView: View?,
        sixthView: View?,
        seventhView: View?,
        eighthView: View?,
        ninthView: View?,
        variant: Int
    ) {
        this.variant = variant
        launcher = root
        source = child
        launcherWrapper = firstView
        resultCallback = secondView
        ioScope = thirdView
        uiScope = textView
        context = fourthView
        fragment = fifthView
        authority = sixthView
        onFileSelected = seventhView
        onError = eighthView
        pendingFile = ninthView
    }

    /**
     * Leaves every field null, so build() yields a model whose corners, sizes and edges are all
     * null.
     */
    constructor(noDefaults: Boolean) {
        variant = 5
    }

    /**
     * Default shape of four rounded corners with zero sizes and ShapeEdge(0) edges. build() reads
     * these fields in this same order.
     */
    constructor() {
        variant = 5
        launcher = RoundedShapeCorner()
        source = RoundedShapeCorner()
        launcherWrapper = RoundedShapeCorner()
        resultCallback = RoundedShapeCorner()
        ioScope = FixedCornerSize(0.0f)
        uiScope = FixedCornerSize(0.0f)
        context = FixedCornerSize(0.0f)
        fragment = FixedCornerSize(0.0f)
        authority = ShapeEdge(0)
        onFileSelected = ShapeEdge(0)
        onError = ShapeEdge(0)
        pendingFile = ShapeEdge(0)
    }

    constructor(context: ActivityContext, launcherWrapper: ListenerRegistry2,
                onFileSelected: FileCallbacks,
                onError: FileCallbacks) {

        variant = 0
        // A supervisor job keeps one failing task from cancelling the others in the scope. Their
        // exceptions go to the handler.
        ioScope = ScopeFactory.create(
            IoDispatcher.INSTANCE + JobFactory.supervisorJob() + PickerExceptionHandler(ExceptionHandlerKey.INSTANCE)
        )
        uiScope = ScopeFactory.main()
        this.launcherWrapper = launcherWrapper
        launcher = launcherWrapper.activityResultLauncher
        val callback = PickerLauncherCallback(this, 3)
        resultCallback = callback
        val callbacks = launcherWrapper.callbacks
        // The add runs under the collection's own monitor, so concurrent registrations on the
        // shared wrapper do not interleave.
        synchronized(callbacks) {
            launcherWrapper.callbacks.add(callback)
        }
        this.context = context
        this.fragment = null
        this.authority = "ru.seltetia.android.provider"
        this.onFileSelected = onFileSelected
        this.onError = onError
    }

    constructor(activity: ChatActivity,
                onFileSelected: ChatFileCallbacks,
                onError: ChatFileCallbacks) {

        variant = 0
        ioScope = ScopeFactory.create(
            IoDispatcher.INSTANCE + JobFactory.supervisorJob() + ChatPickerExceptionHandler(ExceptionHandlerKey.INSTANCE)
        )
        uiScope = ScopeFactory.main()
        // registerForActivityResult throws once the activity is past its start. The launcher then
        // stays null and pickFromGallery returns without reporting anything.
        try {
            launcher = activity.registerForActivityResult(ActivityContracts(2), PickerResultCallback(this, 0))
        } catch (e: Throwable) {
            // Without a registered launcher the picker stays inactive.
        }
        this.context = activity
        this.fragment = null
        this.authority = "ru.seltetia.android.provider"
        this.onFileSelected = onFileSelected
        this.onError = onError
    }

    constructor(fragment: ProfileMenuFragment,
                onFileSelected: ProfileFileCallbacks,
                onError: ProfileFileCallbacks) {

        variant = 0
        ioScope = ScopeFactory.create(
            IoDispatcher.INSTANCE + JobFactory.supervisorJob() + FragmentPickerExceptionHandler(ExceptionHandlerKey.INSTANCE)
        )
        uiScope = ScopeFactory.main()
        try {
            launcher = fragment.registerForActivityResult(ActivityContracts(2), PickerResultCallback(this, 1))
        } catch (e: Throwable) {
            // Without a registered launcher the picker stays inactive.
        }
        // With no context, createTempImageFile uses fragment.requireContext(), which throws if the
        // fragment is detached.
        this.context = null
        this.fragment = fragment
        this.authority = "ru.seltetia.android.provider"
        this.onFileSelected = onFileSelected
        this.onError = onError
    }

    companion object {
        @JvmStatic
        fun onActivityResult(picker: PhotoPicker, result: LauncherResult) {
            val resultCode = result.resultCode
            val data = result.data
            if (resultCode == Activity.RESULT_OK) {
                when (picker.source as PickSource?) {
                    null -> picker.reportResult(PhotoError.DEFAULT)
                    PickSource.PICK_FROM_GALLERY -> {
                        if (data != null) {
                            CoroutineLauncher.launch(picker.ioScope as LaunchScope, null, null,
                                GalleryResultTask(picker, data, null), 3)
                        }
                    }
                    PickSource.LAUNCH_CAMERA -> {
                        if (picker.pendingFile != null) {
                            CoroutineLauncher.launch(picker.ioScope as LaunchScope, null, null,
                                CameraResultTask(picker, null), 3)
                        } else {
                            picker.reportResult(PhotoError.DEFAULT)
                        }
                    }
                    PickSource.EXTERNAL_IMAGE -> {
                        val uri: Uri? = data?.data
                        if (uri != null) {
                            @Suppress("UNCHECKED_CAST")
                            (picker.onFileSelected as Function1<Any?, Any?>).invoke(ImageFile(uri))
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun saveBitmap(picker: PhotoPicker, bitmap: Bitmap) {
            val imageFile = picker.createTempImageFile()
            if (imageFile != null) {
                var isSuccess = false
                try {
                    val baos = ByteArrayOutputStream()
                    // JPEG quality 50 on the 0–100 scale. The image is encoded fully in memory
                    // before the file is opened.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val fos = FileOutputStream(imageFile)
                    fos.write(baos.toByteArray())
                    fos.close()
                    isSuccess = true
                } catch (ex: Exception) {
                    // A failed write is reported below.
                }

                (picker.pendingFile as File?)?.delete()
                if (isSuccess) {
                    CoroutineLauncher.launch(picker.uiScope as LaunchScope, null, null,
                        SavedBitmapTask(picker, imageFile, bitmap, null), 3)
                } else {
                    picker.reportResult(PhotoError.DEFAULT)
                }
            } else {
                picker.reportResult(PhotoError.DEFAULT)
            }
        }

        @JvmStatic
        fun checkCornerTreatment(treatment: ShapeCorner?) {
            if (treatment is RoundedShapeCorner) {
                treatment.javaClass
                return
            }
            if (treatment is CutShapeCorner) {
                treatment.javaClass
            }
        }
    }

    /**
     * Valid only for shape instances. On a picker or binding instance the casts throw
     * ClassCastException.
     */
    fun build(): ShapeModel {
        val model = ShapeModel(0)
        model.firstCorner = launcher as ShapeCorner?
        model.secondCorner = source as ShapeCorner?
        model.thirdCorner = launcherWrapper as ShapeCorner?
        model.fourthCorner = resultCallback as ShapeCorner?
        model.firstCornerSize = ioScope as CornerSizeSpec?
        model.secondCornerSize = uiScope as CornerSizeSpec?
        model.thirdCornerSize = context as CornerSizeSpec?
        model.fourthCornerSize = fragment as CornerSizeSpec?
        model.firstEdge = authority as ShapeEdge?
        model.secondEdge = onFileSelected as ShapeEdge?
        model.thirdEdge = onError as ShapeEdge?
        model.fourthEdge = pendingFile as ShapeEdge?
        return model
    }

    fun createTempImageFile(): File? {
        // Returns null only when neither context nor fragment is set. Two calls in the same
        // millisecond give the same path.
        val context = (context as Context?) ?: (fragment as ProfileMenuFragment?)?.requireContext()
        return context?.let {
            File(it.cacheDir, "tmpimgpic_${System.currentTimeMillis()}.jpg")
        }
    }

    /**
     * Posted to the UI scope, so error callbacks run on the main dispatcher.
     */
    fun reportResult(uv: PhotoError) {
        CoroutineLauncher.launch(uiScope as LaunchScope, null, null, ErrorReportTask(this, uv, null), 3)
    }

    fun pickFromGallery() {
        // Without a launcher, nothing happens and no error is reported.
        val launcher = launcher as ResultLauncher? ?: return
        try {
            // source is set before launching so that onActivityResult routes the result as a
            // gallery pick. It stays set if the launch throws.
            source = PickSource.PICK_FROM_GALLERY
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            launcher.launch(intent)
        } catch (ex: ActivityNotFoundException) {
            reportResult(PhotoError.ACTIVITY_NOT_FOUND)
        }
    }

    override fun getRoot(): View {
        return when (variant) {
            1 -> launcher as FrameLayout?
            2 -> launcher as LinearLayout?
            3 -> launcher as MaterialCardView?
            else -> launcher as ConstraintLayout?
        }
    }
}
