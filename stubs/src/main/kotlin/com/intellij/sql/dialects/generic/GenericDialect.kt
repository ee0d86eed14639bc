// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.sql.dialects.generic

import com.intellij.lang.Language

/** The generic SQL dialect of the host's database plug-in. */
class GenericDialect private constructor() : Language("GenericSQL") {
  companion object {
    @JvmField
    val INSTANCE = GenericDialect()
  }
}
