// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security.problems.vulnerabilities

import com.fasterxml.jackson.annotation.JsonProperty

/** The vulnerable functions of one vulnerability. */
data class VulnerablePaths(@param:JsonProperty("vPath") @get:JsonProperty("vPath") val vPath: List<VulnerablePath>? = null)
