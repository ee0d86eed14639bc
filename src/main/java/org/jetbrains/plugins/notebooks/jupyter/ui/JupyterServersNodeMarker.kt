/*
 * Declares an empty marker interface whose meaning comes only from the types that implement it.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

internal interface JupyterServersNodeMarker
