/*
 * Each call returns a new, empty BitSet sized for 65536 (1 shl 16) bits.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import java.util.BitSet

internal class ReportedErrorImageHashesProvider : () -> BitSet {
  override fun invoke(): BitSet = BitSet(1 shl 16)
}
