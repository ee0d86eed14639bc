// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

/** The decorators of a function or class. */
interface PyDecoratorList : PyElement {
  val decorators: List<PyDecorator>

  fun findDecorator(name: String): PyDecorator? = decorators.firstOrNull { it.text.removePrefix("@").trim() == name }
}
