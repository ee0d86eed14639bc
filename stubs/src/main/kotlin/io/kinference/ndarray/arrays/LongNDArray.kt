// Stand-in for the host IDE's API: holds only what this project calls.
package io.kinference.ndarray.arrays

/** A tensor of Longs. The constructor makes each cell from its place in the row-major order; invoke from its index. */
class LongNDArray private constructor(shape: IntArray, values: List<Long>) : NumberNDArray(shape, values) {
  constructor(vararg shape: Int, init: (Int) -> Long) : this(shape, flat(shape, init))

  companion object {
    operator fun invoke(vararg shape: Int, init: (IntArray) -> Long) = LongNDArray(shape, cells(shape, init))
  }
}
