// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.editorActions.moveUpDown;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/**
 * Moves a statement up or down (`statementUpDownMover` extensions): the first mover that is available at the caret says
 * which lines move ([MoveInfo#toMove]) and which lines they swap with ([MoveInfo#toMove2]); a null or equal
 * [MoveInfo#toMove2] moves nothing.
 */
public abstract class StatementUpDownMover {
  public abstract boolean checkAvailable(Editor editor, PsiFile file, MoveInfo info, boolean down);

  /** Called before the lines are swapped. */
  public void beforeMove(Editor editor, MoveInfo info, boolean down) {}

  /** Called after the lines are swapped. */
  public void afterMove(Editor editor, PsiFile file, MoveInfo info, boolean down) {}

  public static class MoveInfo {
    public LineRange toMove;
    public LineRange toMove2;
    public boolean indentTarget = true;
    public boolean indentSource = true;
  }
}
