/*
 * Plain payment entity that carries one PaymentAction.
 */
package unnamed

class ActionElement(val action: PaymentAction) : PaymentEntityBase()
