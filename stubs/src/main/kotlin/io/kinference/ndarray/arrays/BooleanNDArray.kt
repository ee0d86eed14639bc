// Stand-in for the host IDE's API: holds only what this project calls.
package io.kinference.ndarray.arrays

/** A tensor of Booleans. The constructor makes each cell from its place in the row-major order; invoke from its index. */
class BooleanNDArray private constructor(shape: IntArray, values: List<Boolean>) : NDArray(shape, values) {
  constructor(vararg shape: Int, init: (Int) -> Boolean) : this(shape, flat(shape, init))

  companion object {
    operator fun invoke(vararg shape: Int, init: (IntArray) -> Boolean) = BooleanNDArray(shape, cells(shape, init))
  }
}
