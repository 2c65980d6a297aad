package unnamed

/** Why a photo pick failed; the pick's error callback receives it. DEFAULT: the image could not be read. */
enum class PhotoError {
    DEFAULT,
}
