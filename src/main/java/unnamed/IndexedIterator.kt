/*
 * Walks a list by position and can remove the element it returned last. Mode 0 reads KeyedList
 * elements, mode 1 reads KeyedList values, and the ArrayBackedList constructor sets mode 2 to read
 * that list's elements array. size is fixed at construction and changed only by remove, so hasNext
 * does not see changes made to the list by other means. The last flag allows one remove per next.
 */
package unnamed

internal class IndexedIterator(var size: Int) : MutableIterator<Any?> {

  private var index = 0
  private var last = false
  private var mode = 0
  private var map: Any? = null

  constructor(keyedList: KeyedList, mode: Int) : this(keyedList.size) {
    this.mode = mode
    this.map = keyedList
  }

  constructor(arrayList: ArrayBackedList) : this(arrayList.size) {
    this.mode = 2
    this.map = arrayList
  }

  override fun next(): Any? {
    if (!hasNext()) {
      throw NoSuchElementException()
    } else {
      val element: Any?
      val i = index
      // Any mode other than 0 or 1 is read as an ArrayBackedList.
      when (mode) {
        0 -> {
          element = (map as KeyedList)[i].also { this.index++ }
          this.last = true
          return element
        }

        1 -> {
          element = (map as KeyedList).getValue(i).also { this.index++ }
          this.last = true
          return element
        }
        else -> {
          element = (map as ArrayBackedList).elements[i].also { this.index++ }
          this.last = true
          return element
        }
      }
    }
  }

  override fun hasNext(): Boolean {
    return index < size
  }

  override fun remove() {
    if (last) {
      // Steps back so the element that shifts into the removed slot comes next; after next
      // returned index 2, index is 3, removeAt(2) runs and index becomes 2.
      val i = index - 1
      index = i
      when (mode) {
        0 -> (map as KeyedList).removeAt(i)
        1 -> (map as KeyedList).removeAt(i)
        else -> (map as ArrayBackedList).removeAt(i)
      }
      // Keeps hasNext's bound equal to the shortened list's length.
      this.size--
      this.last = false
    } else {
      throw IllegalStateException("Call next() before removing an element.")
    }
  }
}
