// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.console.client

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.datagrid.GridDataRequest
import com.intellij.openapi.Disposable
import java.sql.DriverManager
import java.sql.Statement

/**
 * A client of a database session. Its producer runs a request's SQL over JDBC on a thread of its own, as the
 * database plug-in does: each result set goes to the consumers (columns, rows in batches, the end), errors and
 * the request's end to the auditors.
 */
class VisibleDatabaseSessionClient(val session: DatabaseSession) : Disposable {
  val messageBus = MessageBus()

  inner class MessageBus {
    private val consumers = mutableListOf<DataConsumer>()
    private val auditors = mutableListOf<DataAuditor>()

    fun addConsumer(consumer: DataConsumer) { consumers += consumer }
    fun addAuditor(auditor: DataAuditor) { auditors += auditor }

    val dataProducer: DataProducer = object : DataProducer {
      override fun processRequest(request: GridDataRequest) {
        val dataRequest = request as DataRequest
        Thread({ run(dataRequest) }, "database session ${session.title}").start()
      }
    }

    private fun run(request: DataRequest) {
      val context = DataRequest.Context(request)
      val ds = session.dataSource
      try {
        DriverManager.getConnection(ds.url, ds.user, ds.password).use { connection ->
          connection.createStatement().use { statement ->
            var isResultSet = statement.execute(request.query)
            var resultSetIndex = 0
            while (isResultSet || statement.updateCount != -1) {
              if (isResultSet) statement.resultSet.use { rs ->
                val meta = rs.metaData
                val columns = (1..meta.columnCount).map {
                  DataConsumer.Column(it - 1, meta.getColumnLabel(it), meta.getColumnType(it), meta.getColumnTypeName(it))
                }.toTypedArray()
                consumers.forEach { it.setColumns(context, 0, resultSetIndex++, columns, 0) }
                var total = 0
                val batch = mutableListOf<DataConsumer.Row>()
                fun flush() {
                  if (batch.isEmpty()) return
                  consumers.forEach { it.addRows(context, batch.toMutableList()) }
                  batch.clear()
                }
                while (rs.next()) {
                  batch += DataConsumer.Row.create(total++, Array(columns.size) { rs.getObject(it + 1) })
                  if (batch.size == BATCH) flush()
                }
                flush()
                consumers.forEach { it.afterLastRowAdded(context, total) }
              }
              isResultSet = statement.getMoreResults(Statement.CLOSE_CURRENT_RESULT)
            }
          }
        }
      }
      catch (e: Exception) {
        auditors.forEach { it.error(context, ErrorInfo(e.message ?: e.toString(), e)) }
      }
      finally {
        auditors.forEach { it.requestFinished(context) }
        request.getPromise().setResult(null)
      }
    }
  }

  override fun dispose() {}

  private companion object {
    const val BATCH = 100
  }
}
