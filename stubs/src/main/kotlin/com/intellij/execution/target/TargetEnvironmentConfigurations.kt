// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("TargetEnvironmentConfigurations")
package com.intellij.execution.target

/** Whether the target is kept between runs: this machine (null) is. */
fun TargetEnvironmentConfiguration?.isPersistent(): Boolean = this == null || this is PersistentTargetEnvironmentConfiguration
