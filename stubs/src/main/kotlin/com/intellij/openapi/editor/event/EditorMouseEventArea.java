// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

/** The part of an editor that a mouse event is in. */
public enum EditorMouseEventArea { LINE_MARKERS_AREA, ANNOTATIONS_AREA, LINE_NUMBERS_AREA, EDITING_AREA, FOLDING_OUTLINE_AREA }
