/*
 * Callback that is handed a Result2 through its single method.
 */
package unnamed;

public interface ResultListener3 {
   void onResult(Result2 result);
}
