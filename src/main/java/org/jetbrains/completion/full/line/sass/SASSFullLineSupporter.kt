/*
 * Plugs the Sass-dialect formatter into the shared CSS-dialect full-line support by overriding its
 * formatter.
 */
package org.jetbrains.completion.full.line.sass

import org.jetbrains.completion.full.line.css.supporter.BaseCSSDialectFullLineSupporter

class SASSFullLineSupporter : BaseCSSDialectFullLineSupporter() {
  override val formatter = SASSDialectFormatter()
}
