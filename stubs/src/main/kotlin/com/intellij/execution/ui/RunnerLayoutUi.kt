// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

/** The tabs of a run or debug window. */
interface RunnerLayoutUi
