/*
 * Pairs a promo code with its enabled flag and adds a mutable dirty marker that starts false.
 */
package unnamed

class ModelEnabledState(
    val model: PromoCodeEntity,
    val enabled: Boolean,
) : BaseModel(){
    var dirty: Boolean = false
}
