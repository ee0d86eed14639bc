// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.problems.vulnerabilities

/** A CVSS score from 0 to 10. */
data class Severity(val score: Float) {
  companion object {
    @JvmStatic
    fun fromScore(score: Float): Severity = Severity(score.coerceIn(0f, 10f))
  }
}
