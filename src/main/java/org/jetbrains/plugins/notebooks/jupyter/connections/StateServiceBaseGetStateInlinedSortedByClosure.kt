/*
 * Orders elements by their ModuleState urlString; a non-ModuleState element makes the cast throw.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import java.util.Comparator

import kotlin.comparisons.compareValues

class StateServiceBaseGetStateInlinedSortedByClosure<T> : Comparator<T> {
  override fun compare(a: T, b: T) = compareValues((a as ModuleState).urlString, (b as ModuleState).urlString)
}
