// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** A named kind of data that a data context gives. */
class DataKey<T> private constructor(val name: String) {
  fun `is`(dataId: String): Boolean = dataId == name

  fun getData(dataContext: DataContext): T? = dataContext.getData(this)

  @Suppress("UNCHECKED_CAST")
  fun getData(dataProvider: DataProvider): T? = dataProvider.getData(name) as T?

  companion object {
    @JvmStatic
    fun <T> create(name: String): DataKey<T> = DataKey(name)
  }
}
