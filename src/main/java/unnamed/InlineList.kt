package unnamed

import java.util.ArrayList

/**
 * Adds [element] to a value that is either absent, a single element or an [ArrayList] of elements.
 */
fun Any?.appendToInlineList(element: Any?): Any? = when {
  this == null -> element
  // A second element turns the single value into a list, keeping insertion order.
  this !is ArrayList<*> -> ArrayList<Any?>(4).also {
    it.add(this)
    it.add(element)
  }
  else -> {
    (this as ArrayList<Any?>).add(element)
    this
  }
}
