package unnamed;

/**
 * Implemented by anything that takes its shape appearance from a builder.
 */
public interface ShapeAppearanceHolder {
    public void setShapeAppearanceModel(ShapeAppearanceBuilder shapeAppearanceBuilder);
}
