/*
 * Lists why a debug adapter stopped, each with its protocol string, such as "function breakpoint"
 * for FUNCTION_BREAKPOINT.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

@SuppressWarnings("unused", "EnumEntryName")
enum class StopReason(val value: String) {
  STEP("step"),
  BREAKPOINT("breakpoint"),
  EXCEPTION("exception"),
  PAUSE("pause"),
  ENTRY("entry"),
  GOTO("goto"),
  FUNCTION_BREAKPOINT("function breakpoint"),
  DATA_BREAKPOINT("data breakpoint"),
  INSTRUCTION_BREAKPOINT("instruction breakpoint")
}
