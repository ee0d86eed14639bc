// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

/** One version condition of a requirement, such as `==2.2.0`. */
class PyRequirementVersionSpec(val relation: PyRequirementRelation, val version: String)
