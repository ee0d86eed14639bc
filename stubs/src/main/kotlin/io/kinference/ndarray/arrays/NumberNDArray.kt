// Stand-in for the host IDE's API: holds only what this project calls.
package io.kinference.ndarray.arrays

/** A tensor of numbers. */
abstract class NumberNDArray(shape: IntArray, values: List<Number>) : NDArray(shape, values)
