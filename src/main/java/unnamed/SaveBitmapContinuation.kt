/*
 * Wraps the bitmap and file in a PhotoPreview and passes it to onFileSelected.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File

fun PhotoPicker.saveBitmap(file: File, bitmap: Bitmap): Unit { (this.onFileSelected as Function1<Any?, Any?>).invoke(PhotoPreview(bitmap, file)) }
