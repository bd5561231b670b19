// Small helpers that the page uses.
function add(a, b) {
  return a + b;
}

function describe(total, limit) {
  if (total > limit && limit > 0) {
    return 'big: ' + total;
  } else {
    return 'small: ' + total;
  }
}

function parseCount(text) {
  var count = Number(text);
  if (isNaN(count)) {
    throw new Error('not a number: ' + text);
  }
  return count;
}
