package org.jetbrains.plugins.notebooks.core.impl.lexer

import com.intellij.lexer.FlexAdapter
import com.intellij.lexer.FlexLexer
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellType

/**
 * A cell lexer that knows the type of the cell its current token is in. Subclasses set [currentCellType] in
 * [updateCellType], after each token; the lexer state is the ordinal of that type, so lexing can restart mid-text.
 */
abstract class NotebookCellTypeAwareLexer(
  delegate: FlexLexer,
  private val startingCellType: NotebookCellType,
) : FlexAdapter(delegate) {
  var currentCellType: NotebookCellType = startingCellType
    protected set

  /** The cell type that lexer state [initialState] stands for. */
  abstract fun getInitialValue(initialState: Int): NotebookCellType

  /** Called once the lexer stands on a new token: the token may start a cell or settle its type. */
  protected abstract fun updateCellType()

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    // At buffer start the given state is ignored and startingCellType is used. Elsewhere the state
    // is turned back into a type by getInitialValue.
    currentCellType = if (startOffset == 0) startingCellType else getInitialValue(initialState)
    // The delegate always starts in state 0; the cell type is carried by state alone.
    super.start(buffer, startOffset, endOffset, 0)
    // Settles the cell type for the first token, as advance does for the later ones.
    updateCellType()
  }

  override fun advance() {
    super.advance()
    updateCellType()
  }

  override val state: Int
    get() = currentCellType.ordinal
}
