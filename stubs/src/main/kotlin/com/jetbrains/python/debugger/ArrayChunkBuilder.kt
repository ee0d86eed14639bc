// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** Builds an array chunk; an empty one unless told more. */
class ArrayChunkBuilder {
  fun createArrayChunk(): ArrayChunk = ArrayChunk(null, 0, 0, null, emptyArray())
}
