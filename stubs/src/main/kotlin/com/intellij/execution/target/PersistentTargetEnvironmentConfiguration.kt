// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** A target configuration that the IDE keeps among its settings. */
interface PersistentTargetEnvironmentConfiguration
