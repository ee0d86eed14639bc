# Stand-in for the host IDE's Python helpers: the table functions that the table commands call on a
# pandas DataFrame or Series (the command's `initCommandResult`).
import pandas as pd

TABLE_TYPE_NEXT_VALUE_SEPARATOR = '__pydev_table_column_type_val__'
TABLE_OCCURRENCES_COUNT_NEXT_COLUMN_SEPARATOR = '__pydev_table_occurrences_count_next_column__'


def _frame(table):
    return table.to_frame() if isinstance(table, pd.Series) else table


def get_type(table):
    return str(type(table))


def get_shape(table):
    return str(table.shape)


def get_head(table):
    return _frame(table).head(1).to_html(notebook=True)


def get_column_types(table):
    frame = _frame(table)
    return TABLE_TYPE_NEXT_VALUE_SEPARATOR.join([str(frame.index.dtype)] + [str(t) for t in frame.dtypes])


def get_column_descriptions(table):
    frame = _frame(table)
    if frame.shape[1] == 0:
        return ''
    return frame.describe(include='all').to_html(notebook=True)


def get_value_counts(table):
    return _frame(table).count().to_frame().transpose().to_html(notebook=True)


def get_value_occurrences_count(table):
    frame = _frame(table)
    return TABLE_OCCURRENCES_COUNT_NEXT_COLUMN_SEPARATOR.join(
        "{'unique': %d}" % frame[column].nunique() for column in frame.columns)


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
