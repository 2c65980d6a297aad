/*
 * Marks an attachable view that also exposes its own view attributes.
 */
package unnamed;

public interface AttributedView extends AttachableView {
    ViewAttributes getAttributes();
}
