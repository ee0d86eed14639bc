/*
 * Moves kernel state forward by atomic compare-and-set, so each transition succeeds for only one
 * caller and never reverses.
 */
package com.intellij.jupyter.execution.kernel

import java.util.concurrent.atomic.AtomicReference

class KernelStateMachine {
    private val state: AtomicReference<KernelState> = AtomicReference(KernelState.STARTED)

    fun terminating(): Boolean {
        return state.compareAndSet(KernelState.STARTED, KernelState.TERMINATING)
    }

    fun terminated(): Boolean {
        // Passing through TERMINATING first lets a call from STARTED reach TERMINATED; a second
        // call returns false.
        terminating()
        return state.compareAndSet(KernelState.TERMINATING, KernelState.TERMINATED)
    }

    val currentState: KernelState
        get() = state.get()
}
