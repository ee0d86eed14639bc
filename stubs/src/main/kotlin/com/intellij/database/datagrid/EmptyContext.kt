// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A request context that carries nothing. */
class EmptyContext : GridDataRequest.Context
