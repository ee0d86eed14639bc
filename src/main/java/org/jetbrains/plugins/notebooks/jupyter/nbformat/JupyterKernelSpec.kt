package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Describes a kernel: display name, language and name are required; argv and metadata may be null.
 */
interface JupyterKernelSpec {
  val displayName: String
  val language: String
  val name: String
  val argv: List<String>?
  val metadata: ObjectNode?
}
