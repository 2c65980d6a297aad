/*
 * Callback interface that receives a ResultPayload through onResult.
 */
package unnamed;

public interface ResultListener2 {
  public void onResult(ResultPayload result);
}
