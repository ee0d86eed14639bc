/*
 * Runs JupyterTemplateLexer over percent-format text, turning each token into "debugName:text",
 * and checks the cell markers, the source tokens typed by their cell, and the extraction of marker
 * headers.
 */
package org.jetbrains.plugins.notebooks.jupyter.lexer

import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterTemplateLexerTest {
  private fun tokens(text: String): List<String> {
    val lexer = JupyterTemplateLexer()
    lexer.start(text, 0, text.length, 0)
    // The sequence ends when tokenType is null; also() advances only after the current token's
    // text is captured.
    return generateSequence { lexer.tokenType?.let { "${it.debugName}:${lexer.tokenText}".also { lexer.advance() } } }.toList()
  }

  @Test
  fun `percent-format text splits into markers and one source token a cell, typed by its cell`() {
    // Text before the first marker is RAW_SOURCE, and each marker token includes its newline.
    assertEquals(listOf("RAW_SOURCE:stem\n", "CODE_MARKER:#%%\n", "CODE_SOURCE:x = 1\nprint(x)\n", "MARKDOWN_MARKER:#%% md\n",
                        "MARKDOWN_SOURCE:# T\n", "RAW_MARKER:#%% raw\n", "RAW_SOURCE:r"),
                 tokens("stem\n#%%\nx = 1\nprint(x)\n#%% md\n# T\n#%% raw\nr"))
  }

  @Test
  fun `a cell magic of another language, a sql header and an escaped marker`() {
    // "%%bash" makes its cell RAW_SOURCE while "%%time" stays CODE_SOURCE, the "sql" header makes
    // its body raw, and "##%%" does not start a marker.
    assertEquals(listOf("CODE_MARKER:#%%\n", "RAW_SOURCE:%%bash\nls\n", "CODE_MARKER:#%%\n", "CODE_SOURCE:%%time\nx\n",
                        "CODE_MARKER:#%% sql\n", "RAW_SOURCE:select 1\n##%% not a marker"),
                 tokens("#%%\n%%bash\nls\n#%%\n%%time\nx\n#%% sql\nselect 1\n##%% not a marker"))
  }

  @Test
  fun `header text of a marker`() {
    assertEquals("sql", JupyterCellTypeAwareLexer.extractHeaderText("#%% sql\n"))
    // A bare "#%%\n" marker has no header, which gives null.
    assertEquals(null, JupyterCellTypeAwareLexer.extractHeaderText("#%%\n"))
  }
}
