// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** Data providers asked in order: the first answer counts. */
object CompositeDataProvider {
  @JvmStatic
  fun compose(first: DataProvider, second: DataProvider): DataProvider = DataProvider { first.getData(it) ?: second.getData(it) }
}
