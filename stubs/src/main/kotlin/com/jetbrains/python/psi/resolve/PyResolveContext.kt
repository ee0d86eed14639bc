// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.resolve

/** How references are resolved. */
class PyResolveContext(val typeEvalContext: com.jetbrains.python.psi.types.TypeEvalContext)
