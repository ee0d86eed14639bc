// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.io.jsonRpc

import com.intellij.openapi.util.UserDataHolderBase

/** A client connected to a server of the IDE. */
abstract class Client : UserDataHolderBase()
