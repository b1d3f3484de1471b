// Stand-in for the mini-program container's app type (Alipay Ariver, not served): named in
// container callbacks only.
package com.alibaba.ariver.app.api;

public interface App {
}
