// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.actions

/** The name and the query text of what an export writes. */
interface DumpSourceNameProvider<T> {
  fun getName(source: T): String
  fun getQueryText(source: T): String
}
