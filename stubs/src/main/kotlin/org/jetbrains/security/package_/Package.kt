// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.package_

/** A package at one version in one ecosystem. */
data class Package(val type: PackageType, val namespace: String?, val name: String, val version: String) {
  val humanReadableCoordinates: String
    get() = listOfNotNull(namespace, name).joinToString(":") + "@" + version

  /** Same package and version; the namespace and the case of the name don't count. */
  fun matches(other: Package): Boolean = type == other.type && name.equals(other.name, ignoreCase = true) && version == other.version
}
