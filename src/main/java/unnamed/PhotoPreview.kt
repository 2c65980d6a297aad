/*
 * A photo event that carries a preview bitmap together with its file.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File

class PhotoPreview(val preview: Bitmap, val file: File) : PhotoEvent()
