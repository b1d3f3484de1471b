package com.ali.zw.jupiter.provider;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The container's providers by key (the name of the provider interface), in registration order.
 * A provider replaces an earlier one of the same class under the same key.
 */
public class ProviderManager {
    private static final ProviderManager INSTANCE = new ProviderManager();
    private final Map<String, List<IJupiterProvider>> providers = new ConcurrentHashMap<>();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    public void registerProvider(String key, IJupiterProvider provider) {
        List<IJupiterProvider> list = providers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        list.removeIf(p -> p.getClass() == provider.getClass());
        list.add(provider);
    }

    /** @return the providers under name, or null when there are none */
    public List<IJupiterProvider> getProvider(String name) {
        return providers.get(name);
    }
}
