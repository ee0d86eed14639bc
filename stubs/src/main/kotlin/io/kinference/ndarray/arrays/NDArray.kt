// Stand-in for the host IDE's API: holds only what this project calls.
package io.kinference.ndarray.arrays

/** A tensor: its shape and its values in row-major order. */
abstract class NDArray(val shape: IntArray, val values: List<Any>) {
  override fun toString() = javaClass.simpleName + "(shape=" + shape.contentToString() + ", values=" + values + ")"

  internal companion object {
    /** The values of [shape] made by [init] from each cell's index, in row-major order. */
    fun <T : Any> cells(shape: IntArray, init: (IntArray) -> T): List<T> {
      val index = IntArray(shape.size)
      return List(shape.fold(1, Int::times)) {
        val value = init(index.copyOf())
        var d = shape.size - 1
        while (d >= 0 && ++index[d] == shape[d]) index[d--] = 0
        value
      }
    }

    /** The same from each cell's place in the row-major order. */
    fun <T : Any> flat(shape: IntArray, init: (Int) -> T): List<T> = List(shape.fold(1, Int::times), init)
  }
}
