// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** Answers data requests by data id. */
fun interface DataProvider {
  fun getData(dataId: String): Any?
}
