// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

/** The requestor of a write that may be larger than the usual limit. */
public interface LargeFileWriteRequestor {
}
