// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex

/** Whether the gutter's free painters area shows. */
enum class EditorGutterFreePainterAreaState { SHOW, HIDE, ON_DEMAND }
