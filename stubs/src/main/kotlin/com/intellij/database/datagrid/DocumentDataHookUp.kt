// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.database.dbimport.TypeMerger
import java.sql.Types

/** The data of a text document in a grid. */
abstract class DocumentDataHookUp {
  /** The column types of text data. */
  object DataMarkup {
    private class Merger(override val name: String, val type: Int, val test: (String) -> Boolean) : TypeMerger {
      override fun accepts(value: String) = test(value)
    }

    @JvmField val STRING_MERGER: TypeMerger = Merger("STRING", Types.VARCHAR) { true }
    @JvmField val INTEGER_MERGER: TypeMerger = Merger("INTEGER", Types.INTEGER) { it.toIntOrNull() != null }
    @JvmField val BIG_INTEGER_MERGER: TypeMerger = Merger("BIGINT", Types.BIGINT) { it.toBigIntegerOrNull() != null }
    @JvmField val DOUBLE_MERGER: TypeMerger = Merger("DOUBLE", Types.DOUBLE) { it.toDoubleOrNull() != null }

    @JvmStatic
    fun getType(merger: TypeMerger): Int = (merger as? Merger)?.type ?: Types.OTHER
  }
}
