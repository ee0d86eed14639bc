# Stand-in for the host IDE's Python helper that its variables view runs in a Jupyter kernel: prints the kernel's
# variables, a variable's children or an expression's value in the pydev protocol's XML, each attribute URL-quoted:
# <xml><var name=".." type=".." qualifier=".." value=".." isContainer="True" shape=".."/>...</xml>
import types
from urllib.parse import quote

MAX_VALUE_LENGTH = 1000


HELPERS = ('pydev_jupyter_utils', 'pydev_jupyter_vars')


def _is_helper(value):
    # What the helper commands put into the namespace: these modules and their functions
    return getattr(value, '__name__', None) in HELPERS or getattr(value, '__module__', None) in HELPERS


def _user_ns():
    ip = get_ipython()  # noqa: F821 (IPython's builtin in a kernel)
    hidden = ip.user_ns_hidden
    return {name: value for name, value in ip.user_ns.items()
            if not name.startswith('_') and name not in hidden and name not in ('In', 'Out', 'exit', 'quit') and not _is_helper(value)}


def _is_container(value):
    if isinstance(value, (list, tuple, set, frozenset, dict)):
        return True
    return hasattr(value, '__dict__') and not callable(value) and not isinstance(value, types.ModuleType)


def _shape(value):
    shape = getattr(value, 'shape', None)
    if isinstance(shape, tuple):
        return str(shape)
    try:
        return str(len(value)) if isinstance(value, (list, tuple, set, frozenset, dict, str)) else ''
    except TypeError:
        return ''


def _var(name, value):
    kind = type(value)
    text = repr(value)
    if len(text) > MAX_VALUE_LENGTH:
        text = text[:MAX_VALUE_LENGTH] + '...'
    attributes = {'name': str(name), 'type': kind.__name__, 'qualifier': kind.__module__, 'value': text,
                  'isContainer': 'True' if _is_container(value) else 'False', 'shape': _shape(value)}
    return '<var %s />' % ' '.join('%s="%s"' % (key, quote(item, safe='')) for key, item in attributes.items())


def _xml(pairs):
    return '<xml>' + ''.join(_var(name, value) for name, value in pairs) + '</xml>'


def _print(pairs):
    print(_xml(pairs))


def _children(value):
    if isinstance(value, dict):
        return list(value.items())
    if isinstance(value, (list, tuple)):
        return list(enumerate(value))
    if isinstance(value, (set, frozenset)):
        return list(enumerate(sorted(value, key=repr)))
    return [(name, getattr(value, name)) for name in dir(value)
            if not name.startswith('__') and not callable(getattr(value, name, None))]


def _resolve(full_name):
    # A name with its parents' names before it, separated by tabs; an offset may come first
    parts = full_name.split('\t')
    if parts and parts[0].isdigit() and len(parts) > 1:
        parts = parts[1:]
    value = _user_ns()[parts[0]]
    for part in parts[1:]:
        children = dict((str(name), child) for name, child in _children(value))
        value = children[part]
    return value


def get_frame(group_type):
    """The kernel's variables (group 0); the special and return groups are empty in a notebook."""
    _print(sorted(_user_ns().items()) if int(group_type) == 0 else [])


def get_variable(full_name):
    _print(_children(_resolve(full_name)))


def evaluate(expression):
    _print([(expression, eval(expression, get_ipython().user_ns))])  # noqa: F821


def load_full_value(names):
    _print([(name, _resolve(name)) for name in names.split('__pydev_val__') if name])
