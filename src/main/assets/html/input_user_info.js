// Shared script of the user-info pages; window.InputUserInfo is the activity's JS bridge.
var bridge = window.InputUserInfo;
var config = JSON.parse(bridge.getConfig() || '{}');

function $(id) { return document.getElementById(id); }

function toOCR(side) { bridge.toOCR(side); }

function logout() { bridge.logout(); }

function authn() {
  var name = $('name'), idNumber = $('idNumber');
  if ((name && !name.value) || (idNumber && !idNumber.value)) {
    bridge.showToast('请填写姓名和身份证号');
    return;
  }
  bridge.RPVAuthn();
}

// Shows the scanned card and fills the fields it carries; tries again until a result is there.
function showOCR() {
  var img = bridge.getOCRImg(), data = bridge.getOCRResult();
  if (img && $('card')) { $('card').src = img; }
  if (data) {
    var card = JSON.parse(data);
    ['name', 'idNumber', 'validDate'].forEach(function (k) {
      if ($(k) && card[k]) { $(k).value = card[k]; }
    });
  } else {
    setTimeout(showOCR, 1000);
  }
}

window.onload = function () {
  if ($('scan') && !config.withOCR) { $('scan').style.display = 'none'; }
  if (bridge.getIsError()) { bridge.showError(); }
  if ($('card')) { showOCR(); }
};
