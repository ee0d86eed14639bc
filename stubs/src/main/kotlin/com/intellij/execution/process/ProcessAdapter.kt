// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

/** A [ProcessListener] that overrides only what it needs. */
abstract class ProcessAdapter : ProcessListener
