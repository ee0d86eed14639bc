// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

/** How the user wants values of a type shown: an expression for the value. */
class PyUserTypeRenderer(val toType: String, val valueExpression: String)
