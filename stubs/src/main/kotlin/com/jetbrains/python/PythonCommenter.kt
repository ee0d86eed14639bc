// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python

import com.intellij.lang.Commenter

/** The Python plug-in's commenter: `#` line comments, no block comments. */
class PythonCommenter : Commenter {
  override fun getLineCommentPrefix(): String = "#"
  override fun getBlockCommentPrefix(): String? = null
  override fun getBlockCommentSuffix(): String? = null
}
