// Stand-in for the trace server: the browser runtime injected into traced pages. It records one event per
// top-level run of instrumented code and sends it, with the page's context, to the server over socket.io.
(function () {
  var server = new URL(document.currentScript.src).origin;
  // Each (re)connection names the context that the server gave this page, so a page that lost its connection
  // (frozen too long, say) goes on in its own stream.
  var contextId = null;
  var socket = io(server + '/page', {transports: ['websocket'], auth: function (cb) { cb({id: contextId}); }});
  socket.emit('page.hello', {doc: location.href, agent: navigator.userAgent, referrer: document.referrer}, function (id) {
    contextId = id;
  });
  // A frozen page (a hidden tab, the back/forward cache) runs nothing until it resumes.
  document.addEventListener('freeze', function () { socket.emit('page.frozen'); });
  document.addEventListener('resume', function () { socket.emit('page.resumed'); });
  socket.on('browser.execute', function (command) {
    (0, eval)(command);
  });

  var now = function () { return performance.timeOrigin + performance.now(); };
  var stack = [], event = null, cause = null;

  // Values in the encoding the IDE renders (see TraceValue): codes, marker + text, numbers, trees.
  function dump(v, depth) {
    try {
      var t = typeof v;
      if (v === undefined) return 'U';
      if (v === null || t === 'boolean') return v;
      if (t === 'number') return v !== v ? 'NN' : v === Infinity ? 'IP' : v === -Infinity ? 'IN' : v;
      if (t === 'bigint') return 'D' + v;
      if (t === 'string') return 'S' + (v.length > 100 ? v.slice(0, 100) + '$$' : v);
      if (t === 'symbol') return 'S' + v.toString();
      if (t === 'function') return 'F' + v.name;
      if (v === window) return 'KW';
      if (v === document) return 'KD';
      if (v === document.body) return 'KB';
      if (v === window.$) return 'K$';
      if (v === window._) return 'K_';
      if (Array.isArray(v)) {
        if (!v.length) return 'EA';
        if (depth <= 0) return 'LA';
        var a = [];
        for (var i = 0; i < v.length && i < 20; i++) a.push(dump(v[i], depth - 1));
        if (v.length > 20) a.push('A');
        return a;
      }
      if (depth <= 0) return 'LO';
      var o = {}, n = 0;
      if (v instanceof Error) {
        o.name = dump(v.name, 0);
        o.message = dump(v.message, 0);
      }
      for (var k in v) {
        if (n++ === 20) {
          o.P = 'A';
          break;
        }
        try {
          o[k] = dump(v[k], depth - 1);
        } catch (e) {
          o[k] = 'E' + e.message;
        }
      }
      return o;
    } catch (e) {
      return 'E' + e.message;
    }
  }

  function record(entry) {
    if (event) event.entries.push(entry);
  }

  function start(scope) {
    if (!stack.length) {
      var pageEvent = cause ? null : window.event;
      event = {isFromSetTimeout: cause === 'setTimeout', isFromSetInterval: cause === 'setInterval',
        pageEvent: pageEvent instanceof Event ? {type: pageEvent.type} : null, start: now(), entries: []};
    }
    stack.push(scope);
  }

  function end(id) {
    record([id, now()]);
    stack.pop();
    if (!stack.length) {
      event.end = now();
      socket.emit('event', event);
      event = null;
    }
  }

  window.__spy = {
    ps: function (id, pe, e) {
      start({pe: pe, e: e});
      record([id, now()]);
    },
    pe: end,
    fs: function (id, args) {
      start(null);
      record([id, now(), dump(Array.prototype.slice.call(args), 3)]);
    },
    fe: end,
    s: record,
    r: function (id, value) {
      record([id, now(), dump(value, 2)]);
      return value;
    },
    e: function (id, error) {
      record([id, now(), dump(error, 2)]);
    }
  };

  // A script aborted by an uncaught exception leaves its program scope open: close it here.
  window.addEventListener('error', function (errorEvent) {
    while (stack.length && stack[stack.length - 1]) {
      var scope = stack[stack.length - 1];
      __spy.e(scope.e, errorEvent.error);
      end(scope.pe);
    }
  });

  // Timer callbacks run as events of their own kind.
  ['setTimeout', 'setInterval'].forEach(function (name) {
    var original = window[name];
    window[name] = function (callback) {
      var args = Array.prototype.slice.call(arguments);
      if (typeof callback === 'function') {
        args[0] = function () {
          var previous = cause;
          cause = name;
          try {
            return callback.apply(this, arguments);
          } finally {
            cause = previous;
          }
        };
      }
      return original.apply(this, args);
    };
  });
})();
