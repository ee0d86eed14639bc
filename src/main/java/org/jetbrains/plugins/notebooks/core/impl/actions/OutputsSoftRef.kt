/*
 * Holds outputs only softly, so json turns null once the garbage collector clears them.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.fasterxml.jackson.databind.node.ArrayNode
import java.lang.ref.SoftReference

internal class OutputsSoftRef(
  outputs: ArrayNode
) : Outputs {
  private val softRef = SoftReference(outputs)
  override val json: ArrayNode?
    get() = softRef.get()
}
