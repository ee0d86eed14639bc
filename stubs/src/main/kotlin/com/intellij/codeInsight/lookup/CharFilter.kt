// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

/** Decides what a typed character does to the completion popup. */
abstract class CharFilter {
  enum class Result { ADD_TO_PREFIX, SELECT_ITEM_AND_FINISH_LOOKUP, HIDE_LOOKUP }

  abstract fun acceptChar(c: Char, prefixLength: Int, lookup: Lookup?): Result?
}
