// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

/** Settings that cannot be applied. */
open class ConfigurationException(message: String?) : Exception(message)
