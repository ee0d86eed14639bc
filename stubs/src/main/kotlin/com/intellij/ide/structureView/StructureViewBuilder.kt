// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.structureView

/** Builds the structure view of a file. */
interface StructureViewBuilder
