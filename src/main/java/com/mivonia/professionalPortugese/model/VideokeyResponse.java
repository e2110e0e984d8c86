/*
 * Read-only holder for the account id and policy key that getvideoKeyResponse returns, both set
 * from the service's JSON.
 */
package com.mivonia.professionalPortugese.model;

/**
 * The video service's account and policy key.
 */
public class VideokeyResponse {

    private String accountId;
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }
}
