/*
 * Stores the SW given at construction in a and adds no behaviour.
 */
package unnamed

class Y01(
    firebaseApp: SW
) : X01 {
    val a: SW = firebaseApp
}
