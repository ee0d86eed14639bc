// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.problems.vulnerabilities

/** The vulnerable functions of one vulnerability. */
data class VulnerablePaths(val vPath: List<VulnerablePath>? = null)
