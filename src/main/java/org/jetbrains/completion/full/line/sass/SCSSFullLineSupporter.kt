/*
 * Hooks the shared CSS-dialect full-line support to SASSDialectFormatter, the same formatter the
 * Sass supporter uses.
 */
package org.jetbrains.completion.full.line.sass

import org.jetbrains.completion.full.line.css.supporter.BaseCSSDialectFullLineSupporter

class SCSSFullLineSupporter : BaseCSSDialectFullLineSupporter() {
  override val formatter = SASSDialectFormatter()
}
