/*
 * Builds the outline of a shape with four corners and four edges into a caller's Path, using
 * CaptchaFragment fields as reusable scratch objects. initShapeScratchState must run first:
 * buildShapePath and intersectsCorner cast those fields to non-null arrays, paths and points. Each
 * corner is drawn in its own local frame and then placed by a matrix; each edge is a straight
 * segment placed by a second matrix that starts where its corner ends. Edges that overlap a corner
 * are gathered in a separate path and merged at the end.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

// rule 3: Material's shape path provider (ShapeAppearancePathProvider) merged into CaptchaFragment;
// nothing in the app calls it. Moved here verbatim; it needs ShapeModel, ShapeListener, SegmentPath,
// ShadowOperationsHolder and TransformedShadowOperation.

internal fun CaptchaFragment.initShapeScratchState() {
  context = arrayOfNulls<SegmentPath>(4)
  onSend = arrayOfNulls<Matrix>(4)
  onRequestRoboCall = arrayOfNulls<Matrix>(4)
  onRefreshImage = PointF()
  dialog = Path()
  imageView = Path()
  sendButton = SegmentPath()
  inputLayout = FloatArray(2)
  inputField = FloatArray(2)
  titleView = Path()
  errorMessage = Path()
  clipEnabled = true
  // arrayOfNulls leaves every slot null, so each of the four corners gets its own segment path and
  // two matrices here.
  for (i in 0 until 4) {
    (context as Array<SegmentPath?>)[i] = SegmentPath()
    (onSend as Array<Matrix?>)[i] = Matrix()
    (onRequestRoboCall as Array<Matrix?>)[i] = Matrix()
  }
}

fun CaptchaFragment.buildShapePath(shape: ShapeModel, interpolation: Float, bounds: RectF, listener: ShapeListener?, path: Path) {
  val edgeTransforms = onRequestRoboCall as Array<Matrix>
  val scratch = inputLayout as FloatArray
  val cornerPaths = context as Array<SegmentPath>
  val cornerTransforms = onSend as Array<Matrix>
  // The caller's path is cleared, so the result replaces whatever it held.
  path.rewind()
  val overlappedEdgePath = dialog as Path
  overlappedEdgePath.rewind()
  val boundsPath = imageView as Path
  boundsPath.rewind()
  boundsPath.addRect(bounds, Path.Direction.CW)
  // Corners are numbered clockwise starting at the top right.
  for (index in 0 until 4) {
    val pointF = onRefreshImage as PointF
    val cornerSize = when (index) {
      1 -> shape.bottomRightCornerSize
      2 -> shape.bottomLeftCornerSize
      3 -> shape.topLeftCornerSize
      else -> shape.topRightCornerSize
    }
    val cornerStyle = when (index) {
      1 -> shape.bottomRightCorner
      2 -> shape.bottomLeftCorner
      3 -> shape.topLeftCorner
      else -> shape.topRightCorner
    }
    cornerStyle.buildCornerPath(cornerPaths[index], interpolation, cornerSize.getSize(bounds))
    // Each corner's frame is rotated by its clockwise turn: index 0 gives 90°, 1 gives 180°, 2
    // gives 270° and 3 gives 0°.
    val angle = ((index + 1) % 4 * 90).toFloat()
    cornerTransforms[index].reset()
    when (index) {
      1 -> pointF.set(bounds.right, bounds.bottom)
      2 -> pointF.set(bounds.left, bounds.bottom)
      3 -> pointF.set(bounds.left, bounds.top)
      else -> pointF.set(bounds.right, bounds.top)
    }
    cornerTransforms[index].setTranslate(pointF.x, pointF.y)
    cornerTransforms[index].preRotate(angle)
    val cornerPath = cornerPaths[index]
    scratch[0] = cornerPath.endX
    scratch[1] = cornerPath.endY
    // The corner's end point, mapped into shape coordinates, is where this side's edge begins.
    cornerTransforms[index].mapPoints(scratch)
    edgeTransforms[index].reset()
    edgeTransforms[index].setTranslate(scratch[0], scratch[1])
    edgeTransforms[index].preRotate(angle)
  }
  for (index in 0 until 4) {
    val startPath = cornerPaths[index]
    scratch[0] = 0.0f
    scratch[1] = startPath.startY
    cornerTransforms[index].mapPoints(scratch)
    if (index == 0) {
      // The first corner opens the outline; later corners are joined by a line from the previous
      // edge's end.
      path.moveTo(scratch[0], scratch[1])
    } else {
      path.lineTo(scratch[0], scratch[1])
    }
    cornerPaths[index].applyToPath(cornerTransforms[index], path)
    if (listener != null) {
      val corner = cornerPaths[index]
      val matrix = cornerTransforms[index]
      val holder = listener.owner as ShadowOperationsHolder
      val flags = holder.incompatibleFlags
      flags.set(index, false)
      val operations = holder.cornerOperations
      corner.addShadowConnection(corner.endShadowAngle)
      val transform = Matrix(matrix)
      // The matrix and the operation list are copied because the scratch matrices and segment
      // paths are reset on the next call.
      val shadowOperations = ArrayList(corner.shadowOperations)
      operations[index] = TransformedShadowOperation(shadowOperations, transform)
    }
    val edgePath = titleView as Path
    val shapePath = sendButton as SegmentPath
    val nextIndex = (index + 1) % 4
    val current = cornerPaths[index]
    scratch[0] = current.endX
    scratch[1] = current.endY
    cornerTransforms[index].mapPoints(scratch)
    val nextScratch = inputField as FloatArray
    val next = cornerPaths[nextIndex]
    nextScratch[0] = 0.0f
    nextScratch[1] = next.startY
    cornerTransforms[nextIndex].mapPoints(nextScratch)
    // Edge length is the gap from this corner's end to the next corner's start, less 0.001, never
    // below 0. For example, a gap from (100,10) to (100,90) gives 79.999.
    val edgeLength = Math.max(
      Math.hypot((scratch[0] - nextScratch[0]).toDouble(), (scratch[1] - nextScratch[1]).toDouble()).toFloat() - 0.001f,
      0.0f
    )
    val end = cornerPaths[index]
    scratch[0] = end.endX
    scratch[1] = end.endY
    cornerTransforms[index].mapPoints(scratch)
    if (index != 1 && index != 3) {
      Math.abs(bounds.centerY() - scratch[1])
    } else {
      Math.abs(bounds.centerX() - scratch[0])
    }
    shapePath.reset(0.0f, 270.0f, 0.0f)
    shapePath.lineTo(edgeLength, 0.0f)
    edgePath.reset()
    shapePath.applyToPath(edgeTransforms[index], edgePath)
    // An edge that touches either neighbouring corner goes to the overlap path instead of the
    // outline.
    if (clipEnabled && (intersectsCorner(edgePath, index) || intersectsCorner(edgePath, nextIndex))) {
      // The part of the edge inside the bounds rectangle is removed.
      edgePath.op(edgePath, boundsPath, Path.Op.DIFFERENCE)
      scratch[0] = 0.0f
      scratch[1] = shapePath.startY
      edgeTransforms[index].mapPoints(scratch)
      overlappedEdgePath.moveTo(scratch[0], scratch[1])
      shapePath.applyToPath(edgeTransforms[index], overlappedEdgePath)
    } else {
      shapePath.applyToPath(edgeTransforms[index], path)
    }
    if (listener != null) {
      val matrix = edgeTransforms[index]
      val holder = listener.owner as ShadowOperationsHolder
      // Edge flags sit at indices 4 to 7, after the four corner flags.
      holder.incompatibleFlags.set(index + 4, false)
      val operations = holder.edgeOperations
      shapePath.addShadowConnection(shapePath.endShadowAngle)
      val transform = Matrix(matrix)
      val shadowOperations = ArrayList(shapePath.shadowOperations)
      operations[index] = TransformedShadowOperation(shadowOperations, transform)
    }
  }
  path.close()
  overlappedEdgePath.close()
  // The union is skipped when no edge overlapped a corner.
  if (!overlappedEdgePath.isEmpty) {
    path.op(overlappedEdgePath, Path.Op.UNION)
  }
}


/**
 * Rebuilds the corner at index in shape coordinates and intersects the given path with it. Note
 * that this replaces the given path with the intersection. Returns true when the intersection has
 * a non-empty bounding box.
 */
fun CaptchaFragment.intersectsCorner(path: Path, index: Int): Boolean {
  val cornerPath = errorMessage as Path
  cornerPath.reset()
  (context as Array<SegmentPath>)[index].applyToPath((onSend as Array<Matrix>)[index], cornerPath)
  val bounds = RectF()
  path.computeBounds(bounds, true)
  cornerPath.computeBounds(bounds, true)
  path.op(cornerPath, Path.Op.INTERSECT)
  path.computeBounds(bounds, true)
  return !bounds.isEmpty || bounds.width() > 1.0f && bounds.height() > 1.0f
}
