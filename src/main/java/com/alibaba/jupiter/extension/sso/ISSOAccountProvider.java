package com.alibaba.jupiter.extension.sso;

/**
 * The current user as the host app knows it. Account type 1 is a person, 2 a legal entity.
 */
public interface ISSOAccountProvider {
    int getAccountType();

    String getUserName();

    String getIdCard();

    String getPublicKey();

    void setAccountType(int accountType);
}
