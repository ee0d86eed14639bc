/*
 * Checks the TensorUtils builders: how 2D and 3D integer tensors are shaped and padded, with
 * values stored as Long; the one-row shape of batched tensors; and which exception empty input
 * raises.
 */
package ai.grazie.utils.ki

import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class TensorUtilsTest {
  @Test
  fun `rows shorter than the longest are padded`() {
    // Rows [1, 2, 3] and [4] give shape 2×3; the short row is filled with paddingIdx 7 and rows
    // are flattened in order.
    val tensor = TensorUtils.createInteger2DArray(listOf(listOf(1, 2, 3), listOf(4)), paddingIdx = 7)
    assertContentEquals(intArrayOf(2, 3), tensor.shape)
    assertEquals(listOf<Any>(1L, 2L, 3L, 4L, 7L, 7L), tensor.values)
  }

  @Test
  fun `a 3D tensor pads missing rows and short rows to the widest row anywhere`() {
    // There are 2 batches, at most 2 rows and a widest row of 3, giving shape 2×2×3; the first
    // batch's missing row becomes three zeros, so the default padding is 0.
    val tensor = TensorUtils.createInteger3DArray(listOf(listOf(listOf(1, 2)), listOf(listOf(3), listOf(4, 5, 6))))
    assertContentEquals(intArrayOf(2, 2, 3), tensor.shape)
    assertEquals(listOf<Any>(1L, 2L, 0L, 0L, 0L, 0L, 3L, 0L, 0L, 4L, 5L, 6L), tensor.values)
  }

  @Test
  fun `batched tensors hold one row of the values`() {
    assertEquals(listOf<Any>(true, false), TensorUtils.createBatchedBoolean2DArray(listOf(true, false)).values)
    // Two values become shape 1×2.
    assertContentEquals(intArrayOf(1, 2), TensorUtils.createBatchedIntegerNDArray(listOf(5, 6)).shape)
  }

  @Test
  fun `empty input is refused, by the int32 builder only through maxOf`() {
    assertFailsWith<IllegalArgumentException> { TensorUtils.createInteger2DArray(emptyList()) }
    assertFailsWith<IllegalArgumentException> { TensorUtils.createBatchedBoolean2DArray(emptyList<List<Boolean>>()) }
    // Here the empty list reaches maxOf, which throws NoSuchElementException, and so does an empty
    // inner list in the 3D builder.
    assertFailsWith<NoSuchElementException> { TensorUtils.create2DInt32Array(emptyList()) }
    assertFailsWith<NoSuchElementException> { TensorUtils.createInteger3DArray(listOf(emptyList())) }
  }
}
