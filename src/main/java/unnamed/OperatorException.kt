/*
 * Exception that carries the name of an operator.
 */
package unnamed

class OperatorException(val operatorName: String) : AppException()
