package com.alibaba.gov.android.api.jupiter.provider;

/**
 * Marker of everything that the container takes through IJupiterService.registerProvider.
 */
public interface IJupiterProvider {
}
