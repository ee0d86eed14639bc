// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.util.QualifiedName

/** `from a.b import c`. */
interface PyFromImportStatement : PyElement {
  val importSourceQName: QualifiedName?
}
