// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): hands out the QR-code authorisation.
package com.tencent.mm.opensdk.diffdev;

public final class DiffDevOAuthFactory {
    private static final DiffDevOAuth oauth = new DiffDevOAuth();

    public static IDiffDevOAuth getDiffDevOAuth() {
        return oauth;
    }
}
