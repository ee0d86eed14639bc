// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.credentialStore

/** The key of a stored secret. */
data class CredentialAttributes(val serviceName: String, val userName: String?, val requestor: Class<*>?, val isPasswordMemoryOnly: Boolean)

/**
 * The platform prefixes "IntelliJ Platform" here; this stub uses "Host".
 */
fun generateServiceName(subsystem: String, key: String): String = "Host $subsystem — $key"
