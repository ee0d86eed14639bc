// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

data class HostPort(val host: String, val port: Int)
