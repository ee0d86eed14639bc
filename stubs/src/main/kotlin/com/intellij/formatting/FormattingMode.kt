// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.formatting

/** What the formatter is asked to do. */
enum class FormattingMode { REFORMAT, ADJUST_INDENT, ADJUST_INDENT_ON_ENTER }
