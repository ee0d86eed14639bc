// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** A runner's own settings of a run configuration. */
interface RunnerSettings
