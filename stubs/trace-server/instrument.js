// Stand-in for the trace server: the instrumenter, which rewrites a script (parsed with acorn) so that
// the browser runtime (runtime.js, global __spy) records its program and function starts and ends,
// returns, exceptions, branches, logical operands and statements.
'use strict';
const acorn = require('acorn');
const walk = require('acorn-walk');

const LOOP = /^(For|ForIn|ForOf|While|DoWhile|With)Statement$/;
const NO_MARK = /^(Block|Empty|Return|Try)Statement$|^FunctionDeclaration$/;

function parse(source) {
  const options = {ecmaVersion: 'latest', locations: true, preserveParens: true, allowHashBang: true};
  try {
    return acorn.parse(source, Object.assign({sourceType: 'script'}, options));
  } catch (e) {
    return acorn.parse(source, Object.assign({sourceType: 'module'}, options));
  }
}

/**
 * Returns {code, elements}: the instrumented code and, per new code element id (from newId()), its
 * entry "rowStart,rowEnd,colStart,colEnd,TYPE,func,fileId[;rowStart,rowEnd,colStart,colEnd,param]*"
 * (rows 1-based, columns 0-based). Throws when the source does not parse.
 */
module.exports = function instrument(source, fileId, newId) {
  const ast = parse(source);
  const elements = {};
  const ops = [];
  const scopes = new Map();
  let anonymous = 0;

  const range = (from, to) => [from.loc.start.line, to.loc.end.line, from.loc.start.column, to.loc.end.column].join(',');
  const add = (node, type, func, params) => {
    const id = newId();
    elements[id] = range(node, node) + ',' + type + ',' + func + ',' + fileId + (params || '');
    return id;
  };
  // Text inserted around [start, end) (wrap) or at start only (mark); the sort below nests them.
  const wrap = (start, end, open, close, depth) => {
    if (start === end) return mark(start, end, open + close, 0, depth);
    ops.push({pos: start, text: open, open: true, span: end - start, kind: 0, prio: 0, depth});
    ops.push({pos: end, text: close, open: false, span: end - start, kind: 0, prio: 0, depth});
  };
  const mark = (pos, end, text, prio, depth) => ops.push({pos, text, open: true, span: end - pos, kind: 1, prio, depth});
  const bodyStart = (list, fallback) => {
    const directives = list.filter(s => s.directive !== undefined);
    return directives.length ? directives[directives.length - 1].end : fallback;
  };

  // The scope whose code a node runs in: a traced function's or the program's, or null (class
  // fields, parameters, async functions and generators are not traced).
  const scopeOf = (node, ancestors) => {
    for (let i = ancestors.length - 1; i >= 0; i--) {
      const ancestor = ancestors[i];
      const child = i + 1 < ancestors.length ? ancestors[i + 1] : node;
      if (/Function/.test(ancestor.type)) return ancestor.body === child ? scopes.get(ancestor) : null;
      if (ancestor.type === 'PropertyDefinition' || ancestor.type === 'StaticBlock') return null;
    }
    return scopes.get(ast);
  };

  function enter(n, ancestors) {
    const parent = ancestors[ancestors.length - 1];
    const depth = ancestors.length;
    if (n.type === 'Program') {
      const ps = add(n, 'PS', 'program'), pe = add(n, 'PE', 'program'), e = add(n, 'E', 'program');
      scopes.set(n, {func: 'program'});
      const start = bodyStart(n.body, n.body.length ? n.body[0].start : n.end);
      mark(start, n.end, ';__spy.ps(' + ps + ',' + pe + ',' + e + ');', 9, depth);
      ops.push({pos: n.end, text: '\n;__spy.pe(' + pe + ');', open: false, span: Infinity, depth});
      return;
    }
    if (/Function/.test(n.type)) {
      if (n.async || n.generator) return scopes.set(n, null);
      const key = parent && (parent.type === 'MethodDefinition' || parent.type === 'Property') && parent.value === n ? parent.key
        : parent && parent.type === 'VariableDeclarator' && parent.init === n ? parent.id : null;
      const func = n.id ? n.id.name : key && key.type === 'Identifier' ? key.name : '[a]:' + (++anonymous);
      const names = n.params.map(param => {
        const id = param.type === 'AssignmentPattern' ? param.left : param.type === 'RestElement' ? param.argument : param;
        return id.type === 'Identifier' ? id : null;
      });
      const params = names.map((id, i) => ';' + range(id || n.params[i], id || n.params[i]) + ',' + (id ? id.name : 'arg' + i)).join('');
      const fs = add(n, 'FS', func, params), fe = add(n, 'FE', func), e = add(n, 'E', func);
      const args = n.type === 'ArrowFunctionExpression' ? '[' + names.map(id => id ? id.name : 'void 0').join(',') + ']' : 'arguments';
      const tail = '}catch($spy$e){__spy.e(' + e + ',$spy$e);throw $spy$e}finally{__spy.fe(' + fe + ')}';
      scopes.set(n, {func});
      if (n.body.type === 'BlockStatement') {
        wrap(bodyStart(n.body.body, n.body.start + 1), n.body.end - 1, ';__spy.fs(' + fs + ',' + args + ');try{', tail, depth);
      } else {
        const r = add(n.body, 'R', func);
        wrap(n.body.start, n.body.end, '{__spy.fs(' + fs + ',' + args + ');try{return __spy.r(' + r + ',(', '))' + tail + '}', depth);
      }
      return;
    }
    const scope = scopeOf(n, ancestors);
    if (!scope) return;
    const func = scope.func;

    // Statements: a mark before each one that runs (a body that is not a block gets braces).
    const inList = parent && /^(Program|BlockStatement)$/.test(parent.type) && parent.body.includes(n) || parent && parent.type === 'SwitchCase' && parent.consequent.includes(n);
    const asBody = parent && (parent.type === 'IfStatement' ? n !== parent.test : LOOP.test(parent.type) && parent.body === n);
    if (asBody && n.type !== 'BlockStatement') wrap(n.start, n.end, '{', '}', depth);
    if (parent && parent.type === 'IfStatement' && n !== parent.test) {
      const id = add(n, n === parent.consequent ? 'CDC' : 'CDA', func);
      mark(n.type === 'BlockStatement' ? n.start + 1 : n.start, n.end, '__spy.s(' + id + ');', 1, depth);
    }
    if ((inList || asBody) && !NO_MARK.test(n.type) && n.directive === undefined) {
      const part = n.type === 'IfStatement' || n.type === 'WhileStatement' || n.type === 'DoWhileStatement' ? n.test
        : n.type === 'SwitchStatement' ? n.discriminant : n.type === 'ForStatement' ? n.test : /^For(In|Of)Statement$/.test(n.type) ? n.right : null;
      const id = part ? add(part, 'S', func) : add(n, 'S', func);
      mark(n.start, n.end, '__spy.s(' + id + ');', 0, depth);
    }
    if (n.type === 'ReturnStatement' && scope !== scopes.get(ast)) {
      const r = add(n, 'R', func);
      if (n.argument) wrap(n.argument.start, n.argument.end, '__spy.r(' + r + ',(', '))', depth);
      else mark(n.start + 6, n.end, ' __spy.r(' + r + ',void 0)', 0, depth);
    }
    if (n.type === 'ConditionalExpression' || n.type === 'LogicalExpression') {
      const [left, right, leftType, rightType] = n.type === 'LogicalExpression' ? [n.left, n.right, 'LGL', 'LGR'] : [n.consequent, n.alternate, 'CDC', 'CDA'];
      wrap(left.start, left.end, '(__spy.s(' + add(left, leftType, func) + '),', ')', depth + 1);
      wrap(right.start, right.end, '(__spy.s(' + add(right, rightType, func) + '),', ')', depth + 1);
    }
  }

  // Pre-order walk with ancestors, so that a scope is known before its body.
  const ancestors = [];
  const visit = (node, st, override) => {
    if (override) return walk.base[override](node, st, visit);
    enter(node, ancestors);
    ancestors.push(node);
    walk.base[node.type](node, st, visit);
    ancestors.pop();
  };
  visit(ast);

  // At one position: closings first (inner ones first), then openings (outer ones first).
  ops.sort((a, b) => a.pos - b.pos || a.open - b.open || (a.open
    ? b.span - a.span || a.kind - b.kind || b.prio - a.prio || a.depth - b.depth
    : a.span - b.span || b.depth - a.depth));
  let code = '', at = 0;
  for (const op of ops) {
    code += source.slice(at, op.pos) + op.text;
    at = op.pos;
  }
  return {code: code + source.slice(at), elements};
};
