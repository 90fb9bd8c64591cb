// Stand-in for the Taobao ACCS push channel (not served here): plain, the settings are not used.
package com.taobao.accs;

public class AccsClientConfig {
    public static class Builder {
        public void setAppKey(String appKey) {
        }

        public void setAppSecret(String appSecret) {
        }

        public void setTag(String tag) {
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
