// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** What an action is performed on. */
fun interface DataContext {
  fun getData(dataId: String): Any?
}
