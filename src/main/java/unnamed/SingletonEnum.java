/*
 * Declares a single-constant enum, giving one instance per class loader, INSTANCE.
 */
package unnamed;

public enum SingletonEnum {
   INSTANCE;

   private SingletonEnum() {
   }
}
