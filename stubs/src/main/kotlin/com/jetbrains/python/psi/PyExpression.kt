// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

interface PyExpression : PyElement {
  val name: String?
}
