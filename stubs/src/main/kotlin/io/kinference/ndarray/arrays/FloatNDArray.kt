// Stand-in for the host IDE's API: holds only what this project calls.
package io.kinference.ndarray.arrays

/** A tensor of Floats. The constructor makes each cell from its place in the row-major order; invoke from its index. */
class FloatNDArray private constructor(shape: IntArray, values: List<Float>) : NumberNDArray(shape, values) {
  constructor(vararg shape: Int, init: (Int) -> Float) : this(shape, flat(shape, init))

  companion object {
    operator fun invoke(vararg shape: Int, init: (IntArray) -> Float) = FloatNDArray(shape, cells(shape, init))
  }
}
