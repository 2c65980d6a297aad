package unnamed;

public interface ParserFactory {
  /**
   * The return type is Object, so callers must cast the result to the type they expect.
   */
  Object create(ItemListHolder obj, RegionContinuation dp);
}
