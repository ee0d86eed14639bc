# Stand-in for the host IDE's Python helpers: the debugger's side of a table command. It evaluates the command's
# expression in the user's namespace and answers with the table functions of the value's library
# (pydevd_pandas.py, pydevd_numpy.py beside this file).
import __main__
import importlib


def _module(value):
    library = 'numpy' if isinstance(value, dict) or type(value).__module__.startswith('numpy') else 'pandas'
    return importlib.import_module('pydevd_' + library)


def exec_table_command(expression, command_type, start=None, end=None):
    value = eval(expression, __main__.__dict__)
    tables = _module(value)
    if command_type == 'DF_INFO':
        parts = [tables.get_type(value), tables.get_shape(value), tables.get_head(value), tables.get_column_types(value)]
    elif command_type == 'DF_DESCRIBE':
        parts = [tables.get_column_descriptions(value), tables.get_value_counts(value),
                 tables.get_value_occurrences_count(value), '']
    else:
        parts = [tables._frame(value).iloc[start:end].to_html(notebook=True, max_rows=None, max_cols=None)]
    print('__pydev_val__'.join(str(part) for part in parts))
