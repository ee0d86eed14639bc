// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.editorActions.moveUpDown;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/** The plain mover: the lines of the caret (or its selection) swap with the line above or below. */
public class LineMover extends StatementUpDownMover {
  @Override
  public boolean checkAvailable(Editor editor, PsiFile file, MoveInfo info, boolean down) {
    Document document = editor.getDocument();
    int[] lines = selectedLines(editor);
    int startLine = lines[0];
    int endLine = lines[1] + 1;
    info.toMove = new LineRange(startLine, endLine);
    if (down ? endLine >= document.getLineCount() : startLine == 0) info.toMove2 = null;
    else info.toMove2 = down ? new LineRange(endLine, endLine + 1) : new LineRange(startLine - 1, startLine);
    return true;
  }

  /** The first and the last line of the caret, or of its selection. */
  protected static int[] selectedLines(Editor editor) {
    int start = editor.getCaretModel().getOffset();
    int end = start;
    if (editor.getSelectionModel().hasSelection()) {
      start = editor.getSelectionModel().getSelectionStart();
      // A selection that ends at a line start does not take that line.
      end = Math.max(start, editor.getSelectionModel().getSelectionEnd() - 1);
    }
    Document document = editor.getDocument();
    return new int[]{document.getLineNumber(start), document.getLineNumber(end)};
  }
}
