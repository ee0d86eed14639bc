/*
 * A model class counts as final unless it is an interface, like ContentsApiModel.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

fun Class<out ContentsApiModel>.isFinalModel(): Boolean {
  return isInterface.not()
}
