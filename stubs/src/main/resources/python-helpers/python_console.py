# Stand-in for the host IDE's Python console on a Jupyter kernel: starts an ipykernel (jupyter_client), then runs
# each request line (JSON: {"code": ...}) in it and answers one JSON line: the printed text, then the displayed HTML
# (or plain text), then the error's traceback.
import json
import os
import sys

from jupyter_client.manager import start_new_kernel

manager, client = start_new_kernel(kernel_name='python3')
print(json.dumps({'ready': True}), flush=True)
try:
    for line in sys.stdin:
        request = json.loads(line)
        out = []
        msg_id = client.execute(request['code'], store_history=False)
        while True:
            msg = client.get_iopub_msg(timeout=120)
            if msg['parent_header'].get('msg_id') != msg_id:
                continue
            kind, content = msg['msg_type'], msg['content']
            if kind == 'stream':
                out.append(content['text'])
            elif kind in ('display_data', 'execute_result'):
                data = content['data']
                out.append(data.get('text/html') or data.get('text/plain', ''))
            elif kind == 'error':
                out.append('\n'.join(content['traceback']))
            elif kind == 'status' and content['execution_state'] == 'idle':
                break
        print(json.dumps({'output': ''.join(out)}), flush=True)
finally:
    client.stop_channels()
    manager.shutdown_kernel(now=True)
    os._exit(0)  # no clean-up at exit: the client's finalizer would log after logging is gone
