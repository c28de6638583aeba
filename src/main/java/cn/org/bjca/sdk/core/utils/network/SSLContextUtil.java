/*
 * Creates a new TLS SSLContext on every call and turns any setup failure into an unchecked
 * IllegalStateException.
 */
package cn.org.bjca.sdk.core.utils.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * HTTPS 请求的 SSL 上下文：TLS，使用系统默认的信任证书
 */
public final class SSLContextUtil {

    private SSLContextUtil() {
    }

    public static SSLContext getSLLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source let the platform defaults apply.
            sslContext.init(null, null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
