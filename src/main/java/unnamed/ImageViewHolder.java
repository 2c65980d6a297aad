/*
 * A ViewHolderBase bound to a ViewHost, with one EncoderFactory, built with argument 20, shared
 * across all holders.
 */
package unnamed;

public final class ImageViewHolder extends ViewHolderBase {
  public static final EncoderFactory POOL = new EncoderFactory(20);

  public ImageViewHolder(ViewHost viewHost) {
    super(viewHost);
  }
}
