package unnamed

/*
 * Library-internal role moved out of PhotoPicker: the material library's shape appearance builder
 * (four corner treatments, four corner sizes and four edges, and build()), which R8 merged into
 * this class. Its obfuscated corner and edge classes are not in the tree; the app builds shapes
 * with com.google.android.material.shape.ShapeAppearanceModel instead. This file stays out of the
 * build (rule 3 on left-out.txt).
 */

class PhotoPickerShapeBuilder {
    /**
     * Leaves every field null, so build() yields a model whose corners, sizes and edges are all
     * null.
     */
    constructor(noDefaults: Boolean) {
        variant = 5
    }

    /**
     * Default shape of four rounded corners with zero sizes and ShapeEdge(0) edges. build() reads
     * these fields in this same order.
     */
    constructor() {
        variant = 5
        launcher = RoundedShapeCorner()
        source = RoundedShapeCorner()
        launcherWrapper = RoundedShapeCorner()
        resultCallback = RoundedShapeCorner()
        ioScope = FixedCornerSize(0.0f)
        uiScope = FixedCornerSize(0.0f)
        context = FixedCornerSize(0.0f)
        fragment = FixedCornerSize(0.0f)
        authority = ShapeEdge(0)
        onFileSelected = ShapeEdge(0)
        onError = ShapeEdge(0)
        pendingFile = ShapeEdge(0)
    }


    companion object {
        @JvmStatic
        fun checkCornerTreatment(treatment: ShapeCorner?) {
            if (treatment is RoundedShapeCorner) {
                treatment.javaClass
                return
            }
            if (treatment is CutShapeCorner) {
                treatment.javaClass
            }
        }
    }

    /**
     * Valid only for shape instances. On a picker or binding instance the casts throw
     * ClassCastException.
     */
    fun build(): ShapeModel {
        val model = ShapeModel(0)
        model.firstCorner = launcher as ShapeCorner?
        model.secondCorner = source as ShapeCorner?
        model.thirdCorner = launcherWrapper as ShapeCorner?
        model.fourthCorner = resultCallback as ShapeCorner?
        model.firstCornerSize = ioScope as CornerSizeSpec?
        model.secondCornerSize = uiScope as CornerSizeSpec?
        model.thirdCornerSize = context as CornerSizeSpec?
        model.fourthCornerSize = fragment as CornerSizeSpec?
        model.firstEdge = authority as ShapeEdge?
        model.secondEdge = onFileSelected as ShapeEdge?
        model.thirdEdge = onError as ShapeEdge?
        model.fourthEdge = pendingFile as ShapeEdge?
        return model
    }

}
