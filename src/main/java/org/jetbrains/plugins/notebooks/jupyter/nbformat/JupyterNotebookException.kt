/*
 * An open, unchecked exception that carries only a message string.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

@Suppress("MemberVisibilityCanBePrivate")
open class JupyterNotebookException(message: String) : RuntimeException(message)
