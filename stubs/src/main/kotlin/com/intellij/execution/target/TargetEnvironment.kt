// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** A prepared environment on a target. */
abstract class TargetEnvironment(val request: TargetEnvironmentRequest)
