// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

/** A value of a settings page that cannot be applied. */
open class ConfigurationException(message: String?) : Exception(message)
