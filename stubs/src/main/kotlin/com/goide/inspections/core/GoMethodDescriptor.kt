// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.inspections.core

/** A called method. */
class GoMethodDescriptor(val importPath: String, val receiver: String, val name: String) : GoCallableDescriptor()
