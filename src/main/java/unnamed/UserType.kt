package unnamed

/** Whose picture an image request asks for ("get_image_" + [code]). */
enum class UserType(val code: String) {
    USER("user"),
    DRIVER("driver"),
    PROMOTION("promotion")
}
