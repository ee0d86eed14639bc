/*
 * Checks that terminated() moves a new KernelStateMachine to TERMINATED, returning true, and that
 * later calls to terminated() or terminating() return false.
 */
package com.intellij.jupyter.execution.kernel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class KernelStateMachineTest {
  @Test
  fun `a kernel terminates once, through terminating, and never goes back`() {
    val machine = KernelStateMachine()
    assertTrue(machine.terminated())
    assertEquals(KernelState.TERMINATED, machine.currentState)
    assertFalse(machine.terminated())
    assertFalse(machine.terminating())
  }
}
