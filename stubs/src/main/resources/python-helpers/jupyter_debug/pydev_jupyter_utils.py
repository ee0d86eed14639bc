# Stand-in for the host IDE's Python helper of its Jupyter debugger: what the variables view's commands call.
import sys


def remove_imported_pydev_package():
    """Forgets the modules of another copy of the pydev helpers, so that this copy's are imported."""
    helpers = [path for path in sys.path if path.endswith('pydev') or path.endswith('jupyter_debug')]
    for name, module in list(sys.modules.items()):
        location = getattr(module, '__file__', None) or ''
        if name.startswith(('_pydevd_bundle', 'pydev_jupyter')) and not any(location.startswith(path) for path in helpers):
            del sys.modules[name]
