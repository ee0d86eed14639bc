package org.jetbrains.plugins.notebooks.jupyter.editor

/**
 * Border kind above a code cell.
 */
internal class CodeRoof: AboveCellBorderKind() {
  /**
   * Every CodeRoof equals every other, so the hash is one fixed value to match.
   */
  override fun equals(other: Any?): Boolean = other is CodeRoof

  override fun hashCode(): Int = 123
}
