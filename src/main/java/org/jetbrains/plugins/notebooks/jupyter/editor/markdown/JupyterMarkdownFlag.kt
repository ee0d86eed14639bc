/*
 * Decides whether Jupyter markdown is on. A test override wins; otherwise the registry key is read
 * on every access.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry

import org.jetbrains.annotations.TestOnly

private var jupyterMarkdownEnabled_: Boolean? = null

val jupyterMarkdownEnabled: Boolean
  get() = jupyterMarkdownEnabled_ ?: Registry.`is`("pycharm.ds.experimental.notebook.markdown")

@TestOnly
fun setJupyterMarkdownEnabled(value: Boolean, parent: Disposable) {
  val old = jupyterMarkdownEnabled_
  // When parent is disposed, restores the previous override, which may be null, so the value
  // doesn't outlive the test.
  Disposer.register(parent) { jupyterMarkdownEnabled_ = old }
  jupyterMarkdownEnabled_ = value
}
