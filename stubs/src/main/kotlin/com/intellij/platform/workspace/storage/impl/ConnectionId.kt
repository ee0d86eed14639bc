// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.impl

/** A kind of reference between entities. */
class ConnectionId
