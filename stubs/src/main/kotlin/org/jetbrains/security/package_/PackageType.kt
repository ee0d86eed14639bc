// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.package_

/** Package ecosystems that the vulnerability database knows. */
@Suppress("EnumEntryName")
enum class PackageType { maven, npm, go, python, pypi }
