/*
 * Kernel lifecycle stages, in the order the state machine advances them.
 */
package com.intellij.jupyter.execution.kernel

enum class KernelState {
    STARTED,
    TERMINATING,
    TERMINATED
}
