// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

/** One name of an import statement. */
interface PyImportElement : PyElement
