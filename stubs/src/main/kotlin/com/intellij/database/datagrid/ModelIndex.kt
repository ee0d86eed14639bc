// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** The index of a row or column in the grid's model. */
class ModelIndex<S> private constructor(private val value: Int) {
  fun asInteger(): Int = value

  override fun equals(other: Any?) = other is ModelIndex<*> && other.value == value
  override fun hashCode() = value

  companion object {
    @JvmStatic
    fun <S> forColumn(grid: CoreGrid<*, S>?, value: Int): ModelIndex<S> = ModelIndex(value)
  }
}
