// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

/** Where a kind of console keeps its history. */
abstract class ConsoleRootType protected constructor(val consoleTypeId: String, val presentableName: String?)
