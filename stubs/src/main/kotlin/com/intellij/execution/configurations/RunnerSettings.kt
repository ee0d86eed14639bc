// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** Settings of a program runner for a configuration. */
interface RunnerSettings
