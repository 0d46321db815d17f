/*
 * Drives NetManager's requests against the in-process PayServer and checks the session it keeps
 * across a consult, a normal request and a lost session.
 */
package com.calmeto.android.biz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calmeto.android.core.net.action.common.CheckVersionUseAbleAction.CheckVersionUserAbleRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.pay.PayServer;

/**
 * NetManager's envelope (3DES + Base64 + RSA, GBK form, JSESSIONID) against the payment server stand-in:
 * the consult under the fixed key, then the version check (1009) under a fresh key sent RSA-encrypted;
 * a session the server has forgotten answers -10001 and the next request consults again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetEnvelopeTest {
    private static final String HOST = "http://pay-host.example/mobile-app-server/";

    @Before
    public void server() throws Exception {
        // Each test starts the server, points the consult address at it and forgets any session
        // id, so its first request always consults.
        PayServer.start();
        NetSetting.COMMON_CONSULT_URL = HOST + "consult.action";
        NetManager.getInstance().resetSessionId();
    }

    private static int versionCheck(String key) {
        CheckVersionUserAbleRequest request = new CheckVersionUserAbleRequest("1009", "1.1");
        request.mSystem = "ANDROID";
        request.mBiz = "SDKPaymentPlugin";
        request.mVersion = "1.3.0";
        request.mChannel = "";
        // Returns only the server's nCode, where 0 is success.
        return NetManager.getInstance().doAccess(HOST + "mobileBiz.action", request, key).nCode;
    }

    @Test
    public void consultThenVersionCheck() {
        // Each call passes a different 24-character key.
        assertEquals(0, versionCheck("k3Yq8ZrT0pLm2VbN6xWc4Hs1"));
        assertNotNull(NetManager.getInstance().getSessionId());
        assertNotNull(NetManager.getInstance().getPubKey());

        PayServer.expireSessions();
        // Once the server forgets the session, the same request fails once with the no-consult
        // code and the client drops its session id. The next request consults again and succeeds.
        assertEquals(NetSetting.NetCode.NO_CONSULT_DATA_CODE, versionCheck("Zx1Cv3Bn5Mm7Ll9Kk2Jj4Hh6"));
        assertNull(NetManager.getInstance().getSessionId());
        assertEquals(0, versionCheck("Qw7Er9Ty1Ui3Op5As7Df9Gh2"));
    }
}
