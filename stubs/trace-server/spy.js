// Stand-in for the trace server: `node spy.js --port=N` serves, on one port, socket.io for the IDE (namespace /)
// and for the traced pages (namespace /page), the PAC file /spy-js-proxy.pac, the browser runtime, and the HTTP
// proxy that injects the runtime into traced HTML documents and instruments their scripts.
'use strict';
const http = require('http');
const net = require('net');
const fs = require('fs');
const path = require('path');
const {Server} = require('socket.io');
const instrument = require('./instrument');

const port = Number((process.argv.find(a => a.startsWith('--port=')) || '--port=3546').slice(7));
const runtime = fs.readFileSync(path.join(__dirname, 'runtime.js'), 'utf8');

let session = null;            // {url} once the IDE started a session
let configPath = null;         // the session's config file: the IDE's, or where it has been moved to
let nextElementId = 0, nextFileId = 0, nextContextId = 0;
const fileIds = new Map();     // remote URL -> file id
const files = new Map();       // remote URL -> cached file {url, source, code}
const elements = new Map();    // code element id -> {url, entry, file}
const instrumentationMaps = new Map(); // remote URL -> {code element id: entry} of all its versions
const contexts = new Map();    // stream id -> {id, doc, agent, referrer, page, events: Map(eventId -> event)}
const cancelled = new Set();   // cancelled event.get correlation ids, each kept until its sending stops
let eventFilters = [], fileFilters = [];

// A filter regex matches a whole name, ignoring case; a leading "!" negates it; an unusable one matches nothing.
const matcher = source => {
  const negated = source.startsWith('!');
  try {
    const re = new RegExp('^(?:' + (negated ? source.slice(1) : source) + ')$', 'i');
    return name => re.test(name) !== negated;
  } catch (e) {
    return () => false;
  }
};
const isTraced = url => session !== null && session.url !== undefined && url.startsWith(session.url);
const shortName = url => url.replace(/[?#].*$/, '').replace(/\/$/, '').split('/').pop();

// A reloaded config is read afresh, not taken from require's cache.
function loadConfig() {
  delete require.cache[require.resolve(configPath)];
  session.url = String(require(configPath).url);
}

const server = http.createServer(handleRequest);
// a page's event can hold many thousands of entries: allow messages above socket.io's 1 MB default
const io = new Server(server, {maxHttpBufferSize: 1e8});

// ---- The IDE connection (its session.touch keep-alives need no handler) ----
io.on('connection', ide => {
  ide.emit('event.session.new');
  ide.on('session.start', (config, ack) => {
    session = {url: config.url};
    if (config.path) {
      configPath = configPath || config.path;
      loadConfig();
    }
    ide.join('ide');
    if (ack) ack({url: session.url});
    for (const context of contexts.values()) {
      if (!context.page) continue;
      ide.emit('event.context.new', contextJson(context));
      for (const event of context.events.values()) ide.emit('event.event.metadata', event.metadata);
    }
  });
  // a cleared session forgets the cached files too: their next load is cached and announced to the IDE afresh
  const clearSession = () => {
    for (const context of contexts.values()) context.events.clear();
    files.clear();
    io.to('ide').emit('event.session.change');
  };
  ide.on('session.clear', clearSession);
  ide.on('config.change', change => {
    if (change.path) configPath = change.path;
    // a reloaded config starts the session afresh: the IDE clears its views, connects again and its
    // session.start loads the config
    if (session && change.reload && configPath) clearSession();
  });
  ide.on('filter.change', filter => {
    eventFilters = (filter.events || []).map(matcher);
    fileFilters = (filter.files || []).map(matcher);
  });
  ide.on('browser.execute', command => {
    const context = contexts.get(command.streamId);
    if (context && context.page) context.page.emit('browser.execute', command.command);
  });
  ide.on('file.cache.clear', url => files.delete(url));
  ide.on('source.instrumentationMap.get', (urls, ack) => {
    const map = {};
    for (const url of urls) Object.assign(map, instrumentationMaps.get(url));
    ack(map);
  });
  ide.on('event.get', (request, ack) => {
    const event = findEvent(request);
    const data = event ? event.entries.map(entryJson) : [];
    ack(data.length);
    let chunkId = 0;
    const send = () => {
      if (cancelled.delete(request.correlationId)) return;
      if (chunkId * 100 >= data.length) return ide.emit('event.event.data.end', {correlationId: request.correlationId});
      ide.emit('event.event.data', {correlationId: request.correlationId, chunkId, data: data.slice(chunkId * 100, ++chunkId * 100)});
      setImmediate(send);
    };
    setImmediate(send);
  });
  ide.on('event.get.cancel', id => cancelled.add(id));
  ide.on('fragment.get', (request, ack) => {
    const reply = {data: request.ids.map(id => ({callData: String(id)}))};
    if (request.sourceUrl) {
      const event = findEvent(request);
      const entry = event && event.entries.find(e => elementOf(e).url === request.sourceUrl);
      const file = entry ? elementOf(entry).file : files.get(request.sourceUrl);
      reply.source = {file: request.sourceUrl, code: file ? file.source : ''};
    }
    ack(reply);
  });
});

const contextJson = c => ({id: c.id, doc: c.doc, agent: c.agent, referrer: c.referrer});
const findEvent = request => {
  const context = contexts.get(request.streamId);
  return context && context.events.get(Number(request.eventId));
};
const elementOf = entry => elements.get(String(typeof entry === 'number' ? entry : entry[0]));
// Statements are bare ids (the IDE always asks for the compact form); scope entries carry their time and value dump.
const entryJson = entry => typeof entry === 'number' ? entry : {callData: String(entry[0]), time: entry[1], objDump: entry[2]};

// ---- The traced pages ----
io.of('/page').on('connection', page => {
  // A page that connects again names its context: that stream is active again.
  let context = contexts.get(page.handshake.auth.id) || null;
  if (context) {
    context.page = page;
    io.to('ide').emit('event.context.active', {id: context.id});
  }
  page.on('page.hello', (hello, ack) => {
    context = {id: String(++nextContextId), doc: hello.doc, agent: hello.agent, referrer: hello.referrer || '', page, events: new Map(), nextEventId: 1};
    contexts.set(context.id, context);
    io.to('ide').emit('event.context.new', contextJson(context));
    ack(context.id);
  });
  // A frozen page's trace is interrupted there, and its stream inactive until the page resumes.
  page.on('page.frozen', () => {
    if (!context) return;
    io.to('ide').emit('event.context.interruption', {id: context.id});
    io.to('ide').emit('event.context.expired', {id: context.id});
  });
  page.on('page.resumed', () => context && io.to('ide').emit('event.context.active', {id: context.id}));
  page.on('event', recorded => {
    if (!context) return;
    const first = elementOf(recorded.entries[0]);
    const globalScope = first && first.entry.split(',')[4] === 'PS' ? first.url : '';
    const name = recorded.pageEvent ? recorded.pageEvent.type : recorded.isFromSetTimeout ? 'setTimeout'
      : recorded.isFromSetInterval ? 'setInterval' : globalScope ? shortName(globalScope) : 'event';
    if (eventFilters.some(matches => matches(name))) return;
    const entries = [], eventFiles = {};
    for (const entry of recorded.entries) {
      const element = elementOf(entry);
      if (!element || fileFilters.some(matches => matches(element.url))) continue;
      entries.push(entry);
      eventFiles[element.url] = fileIds.get(element.url);
    }
    if (!entries.length) return;
    const flags = {isFromSetTimeout: recorded.isFromSetTimeout, isFromSetInterval: recorded.isFromSetInterval};
    const eventId = context.nextEventId++;
    const metadata = {streamId: context.id, eventId, globalScope, files: eventFiles,
      firstEntry: Object.assign({pageEvent: recorded.pageEvent || undefined, time: recorded.start}, flags),
      lastEntry: Object.assign({time: recorded.end}, flags)};
    context.events.set(eventId, {entries, metadata});
    io.to('ide').emit('event.event.metadata', metadata);
  });
  // A page's old socket that disconnects late, after the page connected again, leaves its context be.
  page.on('disconnect', () => {
    if (!context || context.page !== page) return;
    context.page = null;
    io.to('ide').emit('event.context.expired', {id: context.id});
  });
});

// ---- HTTP: the PAC file, the runtime, and the proxy ----
function handleRequest(req, res) {
  if (req.url === '/spy-js-proxy.pac') {
    res.writeHead(200, {'Content-Type': 'application/x-ns-proxy-autoconfig'});
    return res.end('function FindProxyForURL(url, host) {\n  return "PROXY 127.0.0.1:' + port + '; DIRECT";\n}\n');
  }
  if (req.url === '/trace-runtime.js') return send(res, 200, {'content-type': 'application/javascript'}, runtime);
  if (!/^https?:\/\//.test(req.url)) {
    res.writeHead(404);
    return res.end();
  }
  const url = req.url;
  const target = new URL(url);
  const own = /^(127\.0\.0\.1|localhost)$/.test(target.hostname) && Number(target.port) === port;
  const script = !own && isTraced(req.headers.referer || '') && req.method === 'GET';
  if (script && files.has(url)) return sendScript(res, files.get(url));
  const headers = Object.assign({}, req.headers);
  for (const h of ['proxy-connection', 'accept-encoding', 'if-none-match', 'if-modified-since']) delete headers[h];
  const upstream = http.request({hostname: target.hostname, port: target.port || 80, method: req.method,
    path: target.pathname + target.search, headers}, response => {
    const type = response.headers['content-type'] || '';
    const html = /text\/html/.test(type) && req.method === 'GET' && isTraced(url);
    const js = script && response.statusCode === 200 && (/javascript|ecmascript/.test(type) || /\.m?js$/.test(target.pathname));
    if (!html && !js) {
      res.writeHead(response.statusCode, response.headers);
      return response.pipe(res);
    }
    const chunks = [];
    response.on('data', chunk => chunks.push(chunk));
    response.on('end', () => {
      const body = Buffer.concat(chunks).toString('utf8');
      if (js) return sendScript(res, cacheScript(url, body));
      const origin = 'http://127.0.0.1:' + port;
      const tags = '<script src="' + origin + '/socket.io/socket.io.js"></script><script src="' + origin + '/trace-runtime.js"></script>';
      const head = /<head(\s[^>]*)?>/i.exec(body) || /<html(\s[^>]*)?>/i.exec(body) || /<!doctype[^>]*>/i.exec(body);
      const at = head ? head.index + head[0].length : 0;
      send(res, response.statusCode, response.headers, body.slice(0, at) + tags + body.slice(at));
    });
  });
  upstream.on('error', e => {
    res.writeHead(502, {'Content-Type': 'text/plain'});
    res.end(String(e));
  });
  req.pipe(upstream);
}

function cacheScript(url, source) {
  if (!fileIds.has(url)) fileIds.set(url, String(++nextFileId));
  const file = {url, source, code: source};
  try {
    const result = instrument(source, fileIds.get(url), () => String(++nextElementId));
    file.code = result.code;
    for (const id of Object.keys(result.elements)) elements.set(id, {url, entry: result.elements[id], file});
    instrumentationMaps.set(url, Object.assign(instrumentationMaps.get(url) || {}, result.elements));
  } catch (e) {
    console.log('trace server: ' + url + ' is not traced: ' + e.message);
  }
  files.set(url, file);
  io.to('ide').emit('event.file.cache', {url});
  return file;
}

function sendScript(res, file) {
  send(res, 200, {'content-type': 'application/javascript; charset=utf-8'}, file.code);
}

function send(res, status, headers, text) {
  const out = Object.assign({}, headers, {'cache-control': 'no-store', 'content-length': Buffer.byteLength(text)});
  delete out.etag;
  delete out['last-modified'];
  delete out['transfer-encoding'];
  res.writeHead(status, out);
  res.end(text);
}

// HTTPS and WebSocket traffic through the proxy is tunnelled as it is.
server.on('connect', (req, client, head) => {
  const [host, targetPort] = req.url.split(':');
  const upstream = net.connect(Number(targetPort) || 443, host, () => {
    client.write('HTTP/1.1 200 Connection Established\r\n\r\n');
    upstream.write(head);
    upstream.pipe(client);
    client.pipe(upstream);
  });
  upstream.on('error', () => client.destroy());
  client.on('error', () => upstream.destroy());
});

server.listen(port, () => console.log('spy-js has started'));
