package unnamed

/**
 * Base of the results a photo pick hands to its callback, such as PhotoPreview.
 */
abstract class PhotoEvent
