# Stand-in for the host IDE's Python helpers: the table functions that the table commands call on a
# numpy array (the command's `initCommandResult`), or on {'data': array, 'sort_keys': (columns, ascending)}
# that a sort command makes.
import numpy as np
import pandas as pd

TABLE_TYPE_NEXT_VALUE_SEPARATOR = '__pydev_table_column_type_val__'


def _array(table):
    if isinstance(table, dict):
        data = np.asarray(table['data'])
        columns, ascending = table['sort_keys']
        frame = pd.DataFrame(data.reshape(len(data), -1))
        frame = frame.sort_values(by=[c - 1 for c in columns], ascending=list(ascending), kind='stable')
        return frame.to_numpy().reshape((-1,) + data.shape[1:])
    return np.asarray(table)


def _frame(table):
    data = _array(table)
    return pd.DataFrame(data.reshape(len(data), -1) if data.ndim > 1 else data)


def get_type(table):
    return str(type(_array(table)))


def get_shape(table):
    return str(_array(table).shape)


def get_head(table):
    return _frame(table).head(1).to_html(notebook=True)


def get_column_types(table):
    frame = _frame(table)
    return TABLE_TYPE_NEXT_VALUE_SEPARATOR.join([str(frame.index.dtype)] + [str(t) for t in frame.dtypes])


def display_data(table, start, end):
    html = _frame(table).iloc[start:end].to_html(notebook=True, max_rows=None, max_cols=None)
    try:
        from IPython import get_ipython
        from IPython.display import HTML, display
        if get_ipython() is not None:
            display(HTML(html))
            return
    except ImportError:
        pass
    print(html)
