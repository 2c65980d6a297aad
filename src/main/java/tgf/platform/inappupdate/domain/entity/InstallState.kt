package tgf.platform.inappupdate.domain.entity

/**
 * An in-app update's install state in the app's own codes (AppUpdateManager): 3 downloaded,
 * 0, 6 and 7 nothing running.
 */
class InstallState(val status: Int)
