/*
 * Decodes the picker's pending photo, rotates it by its EXIF orientation, processes it and saves
 * it through the picker. Any failure deletes the pending file and reports the default error.
 */
package unnamed

import android.graphics.BitmapFactory
import android.media.ExifInterface
import java.io.File

class ImageOrientationFixer(picker: PhotoPicker) {

    val picker: PhotoPicker = picker

    suspend fun fix() {
        try {
            val file = picker.pendingFile as File
            // The !! turns a failed decode into an exception that lands in the catch.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)!!
            val sourceFile = picker.pendingFile as File
            val orientation = ExifInterface(sourceFile.absolutePath).getAttributeInt("Orientation", 0)
            PhotoPicker.saveBitmap(picker, ImageUtils.process(ImageUtils.rotate(bitmap, orientation)))
        } catch (ex: Exception) {
            (picker.pendingFile as File?)?.delete()
            picker.reportResult(PhotoError.DEFAULT)
        }
    }
}
