// Stand-in for the Python plug-in's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.editorActions.moveUpDown;

import com.intellij.codeInsight.editorActions.moveUpDown.LineMover;
import com.intellij.codeInsight.editorActions.moveUpDown.LineRange;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.OuterLanguageElementType;
import com.jetbrains.python.PythonLanguage;

/**
 * Moves a Python statement, with the block indented under it, over the neighbouring statement of the same indent.
 * The stand-in has no Python parser: a statement is a line of Python code (a line whose first character lies in the
 * file's Python tree and not in text of another language) with the more indented lines after it. Lines of other
 * languages and blank lines between statements are stepped over; a statement that would leave its block does not move.
 */
public class PyStatementMover extends LineMover {
  @Override
  public boolean checkAvailable(Editor editor, PsiFile file, MoveInfo info, boolean down) {
    PsiFile python = pythonTree(file);
    if (python == null) return false;
    Document document = editor.getDocument();
    int[] lines = selectedLines(editor);
    int first = lines[0];
    int indent = indent(document, python, first);
    if (indent < 0) return false;
    int last = blockEnd(document, python, lines[1], indent);
    info.toMove = new MyLineRange(first, last + 1);
    info.toMove2 = null;
    if (down) {
      int next = nextCode(document, python, last + 1, 1);
      if (next >= 0 && indent(document, python, next) == indent) info.toMove2 = new LineRange(next, blockEnd(document, python, next, indent) + 1);
    }
    else {
      int previous = nextCode(document, python, first - 1, -1);
      while (previous >= 0 && indent(document, python, previous) > indent) previous = nextCode(document, python, previous - 1, -1);
      if (previous >= 0 && indent(document, python, previous) == indent) info.toMove2 = new LineRange(previous, first);
    }
    return true;
  }

  private static PsiFile pythonTree(PsiFile file) {
    if (file.getLanguage().isKindOf(PythonLanguage.INSTANCE)) return file;
    try {
      for (PsiFile root : file.getViewProvider().getAllFiles()) if (root.getLanguage().isKindOf(PythonLanguage.INSTANCE)) return root;
    }
    catch (UnsupportedOperationException e) {
      return null;
    }
    return null;
  }

  /** The indent of a line of Python code, or -1 for a blank line or a line of another language. */
  private static int indent(Document document, PsiFile python, int line) {
    CharSequence text = document.getCharsSequence();
    int lineStart = document.getLineStartOffset(line);
    int offset = lineStart;
    while (offset < document.getLineEndOffset(line) && (text.charAt(offset) == ' ' || text.charAt(offset) == '\t')) offset++;
    if (offset == document.getLineEndOffset(line)) return -1;
    PsiElement element = python.findElementAt(offset);
    if (element == null || element.getNode() != null && element.getNode().getElementType() instanceof OuterLanguageElementType) return -1;
    return offset - lineStart;
  }

  /** The last line of the block of the statement that ends its first line at [line]: the more indented lines after it. */
  private static int blockEnd(Document document, PsiFile python, int line, int indent) {
    int end = line;
    for (int next = nextCode(document, python, line + 1, 1); next >= 0 && indent(document, python, next) > indent; next = nextCode(document, python, next + 1, 1)) {
      end = next;
    }
    return end;
  }

  /** The first line of Python code from [line] on in the direction [step], or -1. */
  private static int nextCode(Document document, PsiFile python, int line, int step) {
    for (int l = line; l >= 0 && l < document.getLineCount(); l += step) {
      if (indent(document, python, l) >= 0) return l;
    }
    return -1;
  }

  /** The lines of the statement that moves. */
  public static class MyLineRange extends LineRange {
    public MyLineRange(int startLine, int endLine) { super(startLine, endLine); }
  }

  /** A move into or out of a block, next to [anchor]: the stand-in makes none. */
  public static class ScopeRange extends LineRange {
    private final PsiElement anchor;
    private final boolean theSameLevel;

    public ScopeRange(int startLine, int endLine, PsiElement anchor, boolean theSameLevel) {
      super(startLine, endLine);
      this.anchor = anchor;
      this.theSameLevel = theSameLevel;
    }

    public PsiElement getAnchor() { return anchor; }

    public boolean isTheSameLevel() { return theSameLevel; }
  }
}
