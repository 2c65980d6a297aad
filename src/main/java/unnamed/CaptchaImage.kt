package unnamed

import android.graphics.Bitmap

/**
 * The captcha the server sends instead of a code ("w" image, "wq" text): [hint] is true for a
 * digits-only captcha, which gets the numeric keyboard.
 */
class CaptchaImage(val image: Bitmap, val text: String, val hint: Boolean)
