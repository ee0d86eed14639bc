// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

/** A requirement: a package name and version conditions. */
class PyRequirement(val name: String, val versionSpecs: List<PyRequirementVersionSpec>, val presentableText: String) {
  /** The installed package of this name that meets the conditions. */
  fun match(packages: Collection<PyPackage>): PyPackage? = packages.firstOrNull { pkg ->
    pkg.name.replace('_', '-').equals(name.replace('_', '-'), ignoreCase = true) &&
    versionSpecs.all { if (it.relation == PyRequirementRelation.EQ) pkg.version == it.version else true }
  }
}
