// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.database.connection.throwable.info.ErrorInfo

/** Hears how a request goes: its errors and its end. */
interface DataAuditor {
  fun requestFinished(context: DataRequest.Context) {}
  fun error(context: DataRequest.Context, errorInfo: ErrorInfo) {}
}
