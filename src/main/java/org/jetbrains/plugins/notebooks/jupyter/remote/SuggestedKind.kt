/*
 * Classifies a remote path as a notebook or as another known file type.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote

enum class SuggestedKind { FILE, NOTEBOOK }
