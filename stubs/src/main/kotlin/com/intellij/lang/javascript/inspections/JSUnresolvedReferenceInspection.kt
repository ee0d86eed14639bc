// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.inspections

/** Reports references that resolve to nothing: the stand-in has no resolver and reports none. */
class JSUnresolvedReferenceInspection : JSInspection()
