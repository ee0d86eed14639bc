// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.wsl.target

import com.intellij.execution.target.TargetEnvironmentConfiguration
import java.net.InetAddress

/** A Linux of the Windows Subsystem for Linux as a target: there is none on this machine. */
abstract class WslTargetEnvironmentConfiguration : TargetEnvironmentConfiguration() {
  abstract val distribution: Distribution?

  interface Distribution {
    val wslIpAddress: InetAddress?
  }
}
