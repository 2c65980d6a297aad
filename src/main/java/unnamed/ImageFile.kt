package unnamed

import android.net.Uri

/** A file the user picked in another app (a document or a video), handed to the chat to send. */
class ImageFile(val uri: Uri)
