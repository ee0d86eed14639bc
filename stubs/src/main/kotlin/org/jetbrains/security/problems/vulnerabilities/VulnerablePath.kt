// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.problems.vulnerabilities

/** A vulnerable function of a library: the file it is in, its name and its parameters. */
data class VulnerablePath(val fileName: String = "", val functionName: String = "", val functionParams: String = "")
