// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** An editor's gutter: its text annotations (not painted here). */
interface EditorGutter {
  fun registerTextAnnotation(provider: TextAnnotationGutterProvider) {}
  fun closeAllAnnotations() {}
  fun setLineNumberConverter(converter: LineNumberConverter) {}
}
