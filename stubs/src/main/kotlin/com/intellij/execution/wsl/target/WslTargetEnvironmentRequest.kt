// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.wsl.target

import com.intellij.execution.target.TargetEnvironmentRequest

/** A process in a Linux of the Windows Subsystem for Linux: there is none on this machine. */
interface WslTargetEnvironmentRequest : TargetEnvironmentRequest
