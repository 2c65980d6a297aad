package unnamed

/** Why the map screen opens the phone dialog; it picks the dialog's title and subtitle. */
enum class PhoneDialogType {
    REGION_NOT_SERVED,
    BECOME_FRANCH,
}
