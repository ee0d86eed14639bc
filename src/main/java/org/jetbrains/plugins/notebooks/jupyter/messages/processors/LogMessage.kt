/*
 * Holds the text of one log line and whether its severity is high.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

data class LogMessage(
  val highSeverity: Boolean,
  val message: String
)
