// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.inspections.core

/** A called function. */
class GoFunctionDescriptor(val importPath: String, val name: String) : GoCallableDescriptor()
