package com.alibaba.gov.android.api.cashierdesk;

/**
 * One payment channel, created by the cashier desk from the payment config's implClass; an
 * implementation needs a public no-argument constructor.
 */
public interface IPayService {
}
