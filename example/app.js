// The page's behaviour: a click handler, a timer and the first render.
var total = 0;

function show(text) {
  document.getElementById('result').textContent = text;
}

document.getElementById('add').addEventListener('click', function () {
  total = add(total, 1);
  show(describe(total, 2));
});

setTimeout(function () {
  try {
    parseCount('ten');
  } catch (e) {
    show('caught: ' + e.message);
  }
  total = add(total, parseCount('2'));
}, 100);

show(describe(total, 2));
