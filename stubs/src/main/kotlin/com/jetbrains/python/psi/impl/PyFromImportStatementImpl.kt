// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.psi.PyFromImportStatement

/** `from m import a, b as c` on one line: the module it imports from, and its names as import elements. */
class PyFromImportStatementImpl(node: ASTNode) : PyImportStatementImpl(node), PyFromImportStatement {
  /**
   * Non-null here, unlike the IDE's.
   */
  override val importSourceQName: QualifiedName get() = QualifiedName.fromDottedString(match.groups[1]!!.value)
}
