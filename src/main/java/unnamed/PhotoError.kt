package unnamed

/**
 * Why a photo pick failed; the pick's error callback receives it. DEFAULT: the image could not be
 * read; ACTIVITY_NOT_FOUND: no app can pick an image.
 */
enum class PhotoError {
    DEFAULT,
    ACTIVITY_NOT_FOUND,
}
