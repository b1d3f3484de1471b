// Stand-in for the mini-program container's pool of resource packages shared by all apps (Alipay
// Ariver, not served): it keeps the package ids added.
package com.alibaba.ariver.resource.content;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GlobalPackagePool {
    private static final GlobalPackagePool INSTANCE = new GlobalPackagePool();
    private final Set<String> packages = new CopyOnWriteArraySet<>();

    public static GlobalPackagePool getInstance() {
        return INSTANCE;
    }

    public void add(String packageId) {
        packages.add(packageId);
    }
}
