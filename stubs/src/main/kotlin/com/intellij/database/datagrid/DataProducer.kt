// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Produces the data that a request asks for. */
interface DataProducer {
  fun processRequest(request: GridDataRequest)
}
