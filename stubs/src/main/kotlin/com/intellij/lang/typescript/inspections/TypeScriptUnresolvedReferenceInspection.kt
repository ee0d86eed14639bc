// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.typescript.inspections

import com.intellij.lang.javascript.inspections.JSInspection

/** Reports TypeScript references that resolve to nothing: the stand-in has no resolver and reports none. */
class TypeScriptUnresolvedReferenceInspection : JSInspection()
