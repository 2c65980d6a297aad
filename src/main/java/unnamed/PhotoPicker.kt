/*
 * A ViewBinding holder with two roles. The first constructor stores a root and eleven child views
 * in its twelve Any? fields, and getRoot casts the root by variant. The other constructors make an
 * image picker: pickFromGallery records the source and launches a pick intent, and
 * onActivityResult dispatches the result by that source. Gallery images are decoded, turned
 * upright and saved as JPEG on the IO scope, and the outcome reaches onFileSelected or onError on
 * the main scope through saveBitmap and reportResult. Fields are reused between the roles, so each
 * one's meaning depends on the constructor that filled it.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.CoroutineExceptionHandler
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
        // Field order follows the parameter order, and the variant 3 getters below read the same
        // slots back by name.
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

    // The shape-builder constructors (variant 5) and build() are in PhotoPickerInternals.kt.

    constructor(context: AppCompatActivity, launcherWrapper: ListenerRegistry2,
                onFileSelected: (Any?) -> Unit,
                onError: (Any?) -> Unit) {

        variant = 0
        // Each picker owns an IO scope with a supervisor job, so a failed load does not cancel
        // later ones, plus a main-thread scope for callbacks.
        ioScope = ScopeFactory.create(
            IoDispatcher.INSTANCE + JobFactory.supervisorJob() + LoggingExceptionHandler(CoroutineExceptionHandler)
        )
        uiScope = ScopeFactory.main()
        this.launcherWrapper = launcherWrapper
        launcher = launcherWrapper.activityResultLauncher
        // The shared launcher hands every result to each helper; this one reads it as a photo pick.
        val callback = ActivityResultCallback<Any?> { result -> onActivityResult(this, result as ActivityResult) }
        resultCallback = callback
        val callbacks = launcherWrapper.callbacks
        // The add holds the callbacks list's own monitor, so registrations by other holders of the
        // same registry do not interleave with it.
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
            IoDispatcher.INSTANCE + JobFactory.supervisorJob() + LoggingExceptionHandler(CoroutineExceptionHandler)
        )
        uiScope = ScopeFactory.main()
        try {
            // Registration throws when the activity has already started; the catch leaves launcher
            // null, and pickFromGallery then does nothing.
            launcher = activity.registerForActivityResult(ActivityContracts(2)) { result -> onActivityResult(this, result as ActivityResult) }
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
            IoDispatcher.INSTANCE + JobFactory.supervisorJob() + LoggingExceptionHandler(CoroutineExceptionHandler)
        )
        uiScope = ScopeFactory.main()
        try {
            launcher = fragment.registerForActivityResult(ActivityContracts(2)) { result -> onActivityResult(this, result as ActivityResult) }
        } catch (e: Throwable) {
            // Without a registered launcher the picker stays inactive.
        }
        // With context left null, loadGalleryImage and createTempImageFile fall back to the
        // fragment for a context.
        this.context = null
        this.fragment = fragment
        this.authority = "ru.seltetia.android.provider"
        this.onFileSelected = onFileSelected
        this.onError = onError
    }

    companion object {
        @JvmStatic
        fun onActivityResult(picker: PhotoPicker, result: ActivityResult) {
            val resultCode = result.resultCode
            val data = result.data
            // Any other result code, such as a cancelled pick, reaches neither callback.
            if (resultCode == Activity.RESULT_OK) {
                // source holds the PickSource of the last request; null means no request was
                // recorded, and the default error is reported.
                when (picker.source as PickSource?) {
                    null -> picker.reportResult(PhotoError.DEFAULT)
                    PickSource.PICK_FROM_GALLERY -> {
                        // A gallery result without data is dropped silently.
                        if (data != null) {
                            CoroutineLauncher.launch(picker.ioScope as LaunchScope, null, null,
                                { picker.loadGalleryImage(data) }, 3)
                        }
                    }
                    PickSource.LAUNCH_CAMERA -> {
                        // The camera branch works on pendingFile, so a missing file reports the
                        // default error instead of starting the orientation fix.
                        if (picker.pendingFile != null) {
                            CoroutineLauncher.launch(picker.ioScope as LaunchScope, null, null,
                                { ImageOrientationFixer(picker).fix() }, 3)
                        } else {
                            picker.reportResult(PhotoError.DEFAULT)
                        }
                    }
                    PickSource.EXTERNAL_IMAGE -> {
                        // An external image is passed straight to onFileSelected as an ImageFile,
                        // without copying and outside the main scope; a missing uri is dropped.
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
            // The file goes in the cache directory under a name built from the current time in
            // milliseconds; a null context goes straight to the default error.
            val imageFile = picker.createTempImageFile()
            if (imageFile != null) {
                var isSuccess = false
                try {
                    val baos = ByteArrayOutputStream()
                    // Compressing into memory first means the file is only opened once the JPEG
                    // bytes exist; quality 50 trades detail for size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    FileOutputStream(imageFile).use { it.write(baos.toByteArray()) }
                    isSuccess = true
                } catch (ex: Exception) {
                    // A failed write is reported below.
                }

                (picker.pendingFile as File?)?.delete()
                if (isSuccess) {
                    // The saved file and its preview go to the pick callback on the main thread.
                    CoroutineLauncher.launch(picker.uiScope as LaunchScope, null, null,
                        { (picker.onFileSelected as (Any?) -> Any?).invoke(PhotoPreview(bitmap, imageFile)) }, 3)
                } else {
                    picker.reportResult(PhotoError.DEFAULT)
                }
            } else {
                picker.reportResult(PhotoError.DEFAULT)
            }
        }

    }

    /**
     * Reads the picked gallery image through the content resolver, turns it upright and scaled for
     * upload, and saves it like a camera photo. An unreadable image reports the default error.
     */
    fun loadGalleryImage(data: Intent) {
        // The fragment's context is read with the nullable getter here, so a detached fragment
        // reports the default error instead of throwing.
        val context = (context as Context?) ?: (fragment as ProfileMenuFragment?)?.context
        val uri = data.data
        if (context == null || uri == null) {
            reportResult(PhotoError.DEFAULT)
            return
        }
        try {
            // The uri is opened twice because decodeStream consumes its stream, and ExifInterface
            // needs a fresh one from the start.
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            val orientation = context.contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            } ?: 0
            if (bitmap == null) {
                reportResult(PhotoError.DEFAULT)
            } else {
                // The upright image goes through ImageUtils.process before saving, and saveBitmap
                // reports the outcome itself, so nothing else is sent from here.
                saveBitmap(this, ImageUtils.process(ImageUtils.rotate(bitmap, orientation)))
            }
        } catch (ex: Exception) {
            reportResult(PhotoError.DEFAULT)
        }
    }

    fun createTempImageFile(): File? {
        // Unlike loadGalleryImage, this uses requireContext, which throws instead of returning
        // null when the fragment is not attached.
        val context = (context as Context?) ?: (fragment as ProfileMenuFragment?)?.requireContext()
        return context?.let {
            File(it.cacheDir, "tmpimgpic_${System.currentTimeMillis()}.jpg")
        }
    }

    fun reportResult(uv: PhotoError) {
        // Errors are always delivered on the main scope, whichever thread reports them.
        CoroutineLauncher.launch(uiScope as LaunchScope, null, null, { (onError as (Any?) -> Any?).invoke(uv) }, 3)
    }

    fun pickFromGallery() {
        @Suppress("UNCHECKED_CAST")
        val launcher = launcher as ActivityResultLauncher<Any?>? ?: return
        try {
            // source is set before launching so that onActivityResult takes the gallery branch for
            // this result.
            source = PickSource.PICK_FROM_GALLERY
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            launcher.launch(intent)
        } catch (ex: ActivityNotFoundException) {
            reportResult(PhotoError.ACTIVITY_NOT_FOUND)
        }
    }

    // Variant 3, the delivery address row (item_view_type_7f), in constructor order.
    val addressBlock: Any? get() = source
    val commentInput: Any? get() = launcherWrapper
    val flatOrOfficeInput: Any? get() = resultCallback
    val flatOrOfficeParent: Any? get() = ioScope
    val floorInput: Any? get() = uiScope
    val floorParent: Any? get() = context
    val intercomInput: Any? get() = fragment
    val intercomParent: Any? get() = authority
    val phoneInput: Any? get() = onFileSelected
    val phoneParent: Any? get() = onError
    val typeTitle: Any? get() = pendingFile

    override fun getRoot(): View {
        // Variants 1 to 3 name the root's layout type; any other variant is cast to
        // ConstraintLayout.
        return when (variant) {
            1 -> launcher as FrameLayout
            2 -> launcher as LinearLayout
            3 -> launcher as MaterialCardView
            else -> launcher as ConstraintLayout
        }
    }
}
