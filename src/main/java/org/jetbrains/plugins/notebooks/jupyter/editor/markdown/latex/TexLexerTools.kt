/*
 * Extracts a LaTeX environment name from a begin or end tag, e.g. \begin{align} gives align.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex

fun getTag(open: Boolean): String = if (open) "\\begin{" else "\\end{"

fun getEnvName(tag: CharSequence, open: Boolean): CharSequence? = getTag(open).let { if (tag.startsWith(it)) tag.subSequence(it.length, tag.length - 1) else null }
