package ai.grazie.utils.ki

import io.kinference.ndarray.arrays.BooleanNDArray
import io.kinference.ndarray.arrays.FloatNDArray
import io.kinference.ndarray.arrays.IntNDArray
import io.kinference.ndarray.arrays.LongNDArray
import io.kinference.ndarray.arrays.NDArray
import io.kinference.ndarray.arrays.NumberNDArray

/**
 * Utility object for creating tensors for the KInference library.
 */
object TensorUtils {
    /**
     * Creates a 1xN long tensor from a list of integer values.
     */
    fun createBatchedIntegerNDArray(data: List<Int>): NumberNDArray {
        // The values are widened to Long so the tensor is int64 even though the input holds Ints.
        return LongNDArray(1, data.size) { data[it].toLong() }
    }

    /**
     * Creates a 2D integer array from a list of integer lists.
     *
     * @param data List of lists containing integer values
     * @param paddingIdx Value to use for padding shorter sequences, defaults to 0
     *
     * @return A 2D NumberNDArray where each inner list is padded to match the longest sequence
     */
    fun createInteger2DArray(data: List<List<Int>>, paddingIdx: Int = 0): NumberNDArray {
        // This is needed because maxOf throws on an empty list. The require gives an
        // IllegalArgumentException instead.
        require(data.isNotEmpty())
        val maxLength = data.maxOf { it.size }
        val paddingIdxLong = paddingIdx.toLong()
        // The initializer gets the [row, column] index of each cell. Columns at or beyond a row's
        // length are filled with paddingIdx, so [[1,2,3],[4]] becomes [[1,2,3],[4,0,0]].
        return LongNDArray(data.size, maxLength) { intArray: IntArray ->
            if (intArray[1] < data[intArray[0]].size) {
                data[intArray[0]][intArray[1]].toLong()
            } else {
                paddingIdxLong
            }
        }
    }

    /**
     * Creates a 2D int32 tensor from a list of integer lists, padding shorter sequences with [paddingIdx].
     */
    fun create2DInt32Array(data: List<List<Int>>, paddingIdx: Int = 0): NumberNDArray {
        // Unlike the Long variants there is no require here, so an empty data makes maxOf throw
        // NoSuchElementException instead of IllegalArgumentException.
        val maxLength = data.maxOf { it.size }

        return IntNDArray(data.size, maxLength) { intArray: IntArray ->
            if (intArray[1] < data[intArray[0]].size) {
                data[intArray[0]][intArray[1]]
            } else {
                paddingIdx
            }
        }
    }

    /**
     * Creates a 3D integer array from a list of lists of integer lists.
     *
     * @param data List of 2D structures containing integer values
     * @param paddingIdx Value to use for padding shorter sequences, defaults to 0
     *
     * @return A 3D NumberNDArray with padding applied to match the longest sequence in each dimension
     */
    fun createInteger3DArray(data: List<List<List<Int>>>, paddingIdx: Int = 0): NumberNDArray {
        require(data.isNotEmpty())
        val maxLength2Dim = data.maxOf { it.size }

        // This is the longest innermost list across all entries, so a short row in one entry is
        // padded to the widest row anywhere. An entry with no rows makes the inner maxOf throw
        // NoSuchElementException.
        val maxLength3Dim = data.maxOf { list ->
            list.maxOf { it.size }
        }

        val paddingIdxLong = paddingIdx.toLong()

        // Cells past the end of a batch entry's row list, or past a row's length, take paddingIdx.
        // For example, data [[[1,2]],[[3],[4,5,6]]] gives shape 2x2x3 and a first entry of
        // [[1,2,0],[0,0,0]].
        return LongNDArray(data.size, maxLength2Dim, maxLength3Dim) { intArray: IntArray ->
            if (intArray[1] < data[intArray[0]].size) {
                if (intArray[2] < data[intArray[0]][intArray[1]].size) {
                    data[intArray[0]][intArray[1]][intArray[2]].toLong()
                } else {
                    paddingIdxLong
                }
            } else {
                paddingIdxLong
            }
        }
    }

    /**
     * Creates a batched 1D boolean array from a list of boolean values.
     *
     * @param data List of boolean values
     * @return A 1xN NDArray containing the boolean values
     */
    fun createBatchedBoolean2DArray(data: List<Boolean>): NDArray {
        return BooleanNDArray(1, data.size) { data[it] }
    }

    /**
     * Creates a 2D boolean array from a list of boolean lists.
     *
     * @param data List of lists of boolean values
     * @param paddingValue Value to use for padding shorter sequences, defaults to false
     * @return A 2D NDArray containing the boolean values with padding if necessary
     */
    fun createBatchedBoolean2DArray(data: List<List<Boolean>>, paddingValue: Boolean = false): NDArray {
        require(data.isNotEmpty())
        val maxLength = data.maxOf { it.size }

        // Rows shorter than the longest one are filled with paddingValue. When it is false, the
        // padded cells read as absent in a mask.
        return BooleanNDArray(data.size, maxLength) { intArray: IntArray ->
            if (intArray[1] < data[intArray[0]].size) {
                data[intArray[0]][intArray[1]]
            } else {
                paddingValue
            }
        }
    }

    /**
     * Creates a 1D float tensor with a single value.
     *
     * @param value Float value to be stored in the tensor
     *
     * @return A 1D NumberNDArray containing the single value
     */
    fun create1DFloatArray(value: Float): NumberNDArray {
        return FloatNDArray(1) { value }
    }

    /**
     * Creates a 1D integer array with a single value.
     *
     * @param value Integer value to be stored in the tensor
     *
     * @return A 1D NumberNDArray containing the single value
     */
    fun create1DIntegerArray(value: Int): NumberNDArray {
        return LongNDArray(1) { value.toLong() }
    }

    /**
     * Creates a 1D int32 tensor holding the values of [array].
     */
    fun create1DInt32Array(array: IntArray): NumberNDArray {
        // Values are copied one by one, so later changes to array do not show in the tensor.
        return IntNDArray(array.size) {
            array[it]
        }
    }


}
