# Stand-in for the host IDE's Python helper of its Jupyter debugger: what the variables view's commands and the local
# debugger's commands call. The local debugger connects to the IDE's debug process and traces the debugged cell with
# sys.settrace; the IDE and this helper exchange lines of tab-separated, URL-quoted fields:
#   IDE -> kernel: break FILE LINE | unbreak FILE LINE | frame ID | eval ID EXECUTE EXPRESSION | resume | over | into | out
#   kernel -> IDE: suspend THREAD FRAME... (a frame is "ID FILE LINE NAME", quoted) | vars XML | value XML | error TEXT
# A cell's code is named after its cell id, so a frame's file is the cell id that the IDE's positions use.
import queue
import socket
import sys
import threading
from urllib.parse import quote, unquote_plus

UTIL_COMMAND_PREFIX = '# pydev_util_command'

_debugger = None
_latest_cell_id = None


def remove_imported_pydev_package():
    """Forgets the modules of another copy of the pydev helpers, so that this copy's are imported."""
    helpers = [path for path in sys.path if path.endswith('pydev') or path.endswith('jupyter_debug')]
    for name, module in list(sys.modules.items()):
        location = getattr(module, '__file__', None) or ''
        if name.startswith(('_pydevd_bundle', 'pydev_jupyter')) and not any(location.startswith(path) for path in helpers):
            del sys.modules[name]


def attach_to_debugger(port):
    """Connects to the IDE's debug process listening on this machine's port."""
    global _debugger
    if _debugger is not None:
        _debugger.detach()
    _debugger = _Debugger(socket.create_connection(('localhost', port)))


def set_latest_cell_id(cell_id):
    """The id that the next cell's code is named after."""
    global _latest_cell_id
    _latest_cell_id = str(cell_id)


def enable_tracing():
    compiler = get_ipython().compile  # noqa: F821 (IPython's builtin in a kernel)
    if not hasattr(compiler, 'pydev_get_code_name'):
        compiler.pydev_get_code_name = compiler.get_code_name

        def get_code_name(raw_code, transformed_code, number):
            if _debugger is not None and _debugger.tracing and not raw_code.startswith(UTIL_COMMAND_PREFIX):
                return _latest_cell_id
            return compiler.pydev_get_code_name(raw_code, transformed_code, number)

        compiler.get_code_name = get_code_name
    if _debugger is not None:
        _debugger.tracing = True
        sys.settrace(_debugger.trace)


def remove_invalid_ids(cell_ids):
    """The cells of the notebook that still stand: the debugger steps into the code of these only."""
    if _debugger is not None:
        _debugger.cell_ids = set(cell_ids)


def disable_tracing():
    sys.settrace(None)
    if _debugger is not None:
        _debugger.tracing = False
        _debugger.step = _debugger.step_frame = None


class _Debugger:
    def __init__(self, connection):
        self.connection = connection
        self.stream = connection.makefile('rw', encoding='utf-8', newline='\n')
        self.breaks = {}
        self.cell_ids = set()
        self.commands = queue.Queue()
        self.tracing = False
        self.detached = False
        self.step = None
        self.step_frame = None
        self.step_file = None
        threading.Thread(target=self._read, daemon=True).start()

    def _read(self):
        try:
            for line in self.stream:
                fields = [unquote_plus(field) for field in line.rstrip('\n').split('\t')]
                if fields[0] == 'break':
                    self.breaks.setdefault(fields[1], set()).add(int(fields[2]))
                elif fields[0] == 'unbreak':
                    self.breaks.get(fields[1], set()).discard(int(fields[2]))
                else:
                    self.commands.put(fields)
        except (OSError, ValueError):
            pass
        self.commands.put(['detach'])

    def _send(self, *fields):
        self.stream.write('\t'.join(quote(str(field), safe='') for field in fields) + '\n')
        self.stream.flush()

    def detach(self):
        self.detached = True
        self.tracing = False
        self.connection.close()

    def _traced(self, frame):
        name = frame.f_code.co_filename
        return name in self.breaks or name in self.cell_ids

    def trace(self, frame, event, arg):
        if self.detached or not self._traced(frame):
            return None
        return self._trace_lines

    def _trace_lines(self, frame, event, arg):
        if self.detached:
            return None
        if event == 'line':
            if frame.f_lineno in self.breaks.get(frame.f_code.co_filename, ()) or self._step_ends(frame):
                self._suspend(frame)
        elif event == 'return' and frame is self.step_frame:
            caller = frame.f_back
            if caller is not None and self._traced(caller):
                # Stepping over or out of a frame's end goes on in its caller
                self.step, self.step_frame = 'over', caller
            elif self.step == 'over':
                # IPython runs each statement of a cell as code of its own: stepping over goes on at the next one
                self.step, self.step_frame, self.step_file = 'next', None, frame.f_code.co_filename
            else:
                self.step = self.step_frame = None
        return self._trace_lines

    def _step_ends(self, frame):
        return (self.step == 'into' or (self.step == 'over' and frame is self.step_frame)
                or (self.step == 'next' and frame.f_code.co_filename == self.step_file))

    def _suspend(self, frame):
        self.step = self.step_frame = None
        stack = []
        current = frame
        while current is not None:
            if self._traced(current):
                stack.append(current)
            current = current.f_back
        frames = {str(id(item)): item for item in stack}
        self._send('suspend', threading.current_thread().name,
                   *[' '.join(quote(str(part), safe='') for part in (id(item), item.f_code.co_filename, item.f_lineno, item.f_code.co_name))
                     for item in stack])
        while True:
            command = self.commands.get()
            if command[0] == 'frame':
                self._reply('vars', lambda: _frame_variables(frames[command[1]]))
            elif command[0] == 'eval':
                self._reply('value', lambda: _evaluate(frames[command[1]], command[2] == 'True', command[3]))
            elif command[0] == 'detach':
                self.detach()
                return
            else:
                if command[0] in ('over', 'out'):
                    self.step, self.step_frame = command[0], frame
                elif command[0] == 'into':
                    self.step = 'into'
                return

    def _reply(self, kind, compute):
        try:
            self._send(kind, compute())
        except Exception as e:
            self._send('error', '%s: %s' % (type(e).__name__, e))


def _frame_variables(frame):
    import pydev_jupyter_vars
    names = frame.f_locals
    if frame.f_locals is frame.f_globals:
        # A cell's own code runs in the kernel's namespace: its variables are those that the variables view shows
        names = pydev_jupyter_vars._user_ns()
    return pydev_jupyter_vars._xml(sorted(names.items()))


def _evaluate(frame, execute, expression):
    import pydev_jupyter_vars
    if execute:
        exec(expression, frame.f_globals, frame.f_locals)
        return pydev_jupyter_vars._xml([])
    return pydev_jupyter_vars._xml([(expression, eval(expression, frame.f_globals, frame.f_locals))])
