// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.problems.vulnerabilities

import org.jetbrains.security.package_.Package

/** The database's answer for a vulnerable package: its vulnerabilities and the version to move to. */
data class VulnerablePackage(val pkg: Package, val vulnerabilities: List<Vulnerability>, val callToAction: CallToAction?,
                             val paths: List<VulnerablePaths> = emptyList()) {
  data class CallToAction(val newVersion: NewVersion?)
  data class NewVersion(val value: String)
}
