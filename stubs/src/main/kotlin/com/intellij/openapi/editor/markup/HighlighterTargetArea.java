// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.markup;

/** Whether a highlighter covers its exact range or whole lines. */
public enum HighlighterTargetArea { EXACT_RANGE, LINES_IN_RANGE }
