/*
 * Answers a grid data request from a notebook table viewer by loading its rows in chunks,
 * converting each chunk to grid rows for the request, which is also the consumer, and completing
 * the request's promise when a null chunk arrives.
 */
package org.jetbrains.plugins.notebooks.tables.dump;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.EmptyContext;
import com.intellij.database.datagrid.GridColumn;
import com.intellij.database.datagrid.GridDataRequest;
import com.intellij.database.datagrid.GridRow;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.notebooks.tables.DSDataHookUpKt;
import org.jetbrains.plugins.notebooks.tables.DSTableData;
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer;

public class DSDataProducer implements DataProducer {
  private final DSTableViewer myViewer;

  public DSDataProducer(@NotNull DSTableViewer viewer) {
    myViewer = viewer;
  }

  @Override
  public void processRequest(@NotNull GridDataRequest request) {
    // A request that is not a consumer fails at once through its promise, and nothing is loaded.
    var consumer = (request instanceof DataConsumer) ?(DataConsumer)request: null;
    if (consumer == null) {
      request.getPromise().setError("GridDataRequest must implement DataConsumer. request: " + request);
      return;
    }

    GridDataRequest.Context context = new EmptyContext();

    // Single-element arrays let the lambda update these values across chunks; rowsLoaded is the
    // offset of the next chunk, for example 0, then 50 after a 50-row chunk.
    int[] rowsLoaded = { 0 };
    boolean[] columnsSet = {false};

    myViewer.loadInChunks(null, 0, myViewer.getNRows(), (DSTableData tableData, Boolean endOfTableReached) -> {
      if (tableData != null) {
        List<GridRow> rows = DSDataHookUpKt.createRows(tableData, rowsLoaded[0]);
        // Columns come only from the first non-null chunk; if the first call is null, no columns
        // are set.
        if (!columnsSet[0]) {
          columnsSet[0] = true;
          consumer.setColumns(context, DSDataHookUpKt.createColumns(myViewer, rows).toArray(new GridColumn[0]));
        }
        consumer.addRows(context, rows);
        rowsLoaded[0] += rows.size();
      }
      else {
        // a null chunk marks the end of the data
        consumer.afterLastRowAdded(context, rowsLoaded[0]);
        request.getPromise().setResult(null);
      }
      return Unit.INSTANCE;
    });
  }
}
