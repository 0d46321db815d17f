package com.calmeto.android.biz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calmeto.android.common.crypto.Rsa;
import com.calmeto.android.common.crypto.TripleDes;
import com.calmeto.android.common.utils.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.pay.PayServer;

/**
 * NetManager's envelope (3DES + Base64 + RSA, GBK form, JSESSIONID) against the payment server stand-in:
 * the consult under the fixed key, then the version check (1009) under a fresh key sent RSA-encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class NetEnvelopeTest {
    private static final String HOST = "http://pay-host.example/mobile-app-server/";
    private static final String CONSULT_KEY = "YOUR_CONSULT_3DES_KEY_24";

    @Before
    public void server() throws Exception {
        PayServer.start();
    }

    @Test
    public void consultThenVersionCheck() throws Exception {
        JSONObject consult = new JSONObject(exchange("consult.action", "KEYREQUEST", CONSULT_KEY, null, null));
        assertEquals(0, consult.getInt("rCode"));
        String session = consult.getString("sessionId");
        String publicKey = consult.getString("publicKey");

        String check = "{\"cmd\":\"1009\",\"biz\":\"SDKPaymentPlugin\",\"system\":\"ANDROID\",\"channel\":\"\",\"version\":";
        assertEquals(0, new JSONObject(exchange("mobileBiz.action", check + "\"1.3.0\"}", "k3Yq8ZrT0pLm2VbN6xWc4Hs1", publicKey, session)).getInt("rCode"));
        JSONObject old = new JSONObject(exchange("mobileBiz.action", check + "\"1.2.0\"}", "Qw7Er9Ty1Ui3Op5As7Df9Gh2", publicKey, session));
        assertNotEquals(0, old.getInt("rCode"));
        assertNotEquals("", old.getString("errorMsg"));

        assertEquals("NO CONSULT DATA", post("mobileBiz.action", body(check + "\"1.3.0\"}", "Zx1Cv3Bn5Mm7Ll9Kk2Jj4Hh6", publicKey), "UNKNOWN"));
    }

    /** Sends one request as NetManager builds it and opens the reply as NetManager does (split("=")[1], unpadded). */
    private static String exchange(String action, String plain, String key, String publicKey, String session) throws Exception {
        String reply = post(action, body(plain, key, publicKey), session);
        byte[] sealed = Base64.decode(reply.split("=")[1].getBytes(), 2);
        return new String(TripleDes.getInstance().decryptEBC(key.getBytes(), sealed, 0));
    }

    private static String body(String plain, String key, String publicKey) throws Exception {
        String body = "data=" + URLEncoder.encode(new String(Base64.encode(TripleDes.getInstance().encryptEBC(key, plain, 0), 2)));
        if (publicKey != null) {
            body += "&key=" + URLEncoder.encode(Rsa.getInstance().encrypt(key, publicKey));
        }
        return body + "&version=1.1&";
    }

    private static String post(String action, String body, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + action).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=GBK");
        if (session != null) {
            connection.setRequestProperty("Cookie", "JSESSIONID=" + session);
        }
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "GBK");
        out.write(body);
        out.close();
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "GBK"));
        StringBuilder text = new StringBuilder();
        for (String line; (line = in.readLine()) != null;) {
            text.append(line);
        }
        in.close();
        return text.toString();
    }
}
