package unnamed

/** Where PhotoPicker's pending pick comes from; onActivityResult routes the result by it. */
enum class PickSource {
    PICK_FROM_GALLERY,
    LAUNCH_CAMERA,
    EXTERNAL_IMAGE,
}
