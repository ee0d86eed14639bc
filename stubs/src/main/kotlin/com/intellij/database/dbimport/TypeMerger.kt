// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dbimport

/** A column type that text values are read as: [accepts] tells whether a value fits it. */
interface TypeMerger {
  val name: String
  fun accepts(value: String): Boolean
}
