// Throws while it loads: an error that nothing catches.
function check(element) {
  if (!element) {
    throw new Error('no element with id "missing"');
  }
  return element;
}

check(document.getElementById('missing'));
