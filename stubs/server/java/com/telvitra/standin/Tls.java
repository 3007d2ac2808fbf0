// Part of the stand-in server: TLS for the app's https URLs (port 443). A self-signed certificate
// for the https host names the code shows is made once with the JDK's keytool, and this JVM is set
// to trust it (trust store properties and default SSL context), so the app's own HTTPS clients
// (HttpsURLConnection, Apache HttpClient) accept the stand-in. Under Robolectric this needs
// conscryptMode=OFF (src/test/resources/robolectric.properties): with Conscrypt installed the
// JDK's TLS fails to start.
package com.telvitra.standin;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {
    /** The https host names in the code (other names get the certificate too, but fail its name check). */
    static final String[] NAMES = {"www.msgserver.example", "www.chatservice.example", "www.gameportal.example",
            "api.weixin.qq.com", "localhost"};
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private Tls() {
    }

    static SSLContext context() throws Exception {
        StringBuilder san = new StringBuilder();
        for (String name : NAMES) {
            san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
        }
        Path store = Paths.get(System.getProperty("java.io.tmpdir"), "standin-tls-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
        if (!Files.exists(store)) {
            Path part = Files.createTempFile(store.getParent(), "standin-tls", ".tmp");
            Files.delete(part);
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", part.toString(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            Files.move(part, store, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }
}
