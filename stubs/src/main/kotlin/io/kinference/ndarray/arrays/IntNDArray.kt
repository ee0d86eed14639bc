// Stand-in for the host IDE's API: holds only what this project calls.
package io.kinference.ndarray.arrays

/** A tensor of Ints. The constructor makes each cell from its place in the row-major order; invoke from its index. */
class IntNDArray private constructor(shape: IntArray, values: List<Int>) : NumberNDArray(shape, values) {
  constructor(vararg shape: Int, init: (Int) -> Int) : this(shape, flat(shape, init))

  companion object {
    operator fun invoke(vararg shape: Int, init: (IntArray) -> Int) = IntNDArray(shape, cells(shape, init))
  }
}
