// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.libraries

/** A library of the project: a name such as "Maven: group:artifact:version". */
interface Library {
  val name: String?
}
