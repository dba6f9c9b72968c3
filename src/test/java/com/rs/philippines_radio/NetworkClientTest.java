/*
 * Checks FMMOBNetworkClient against the local API that the tests' api object serves and logs.
 * checkUpdate hands its reply to a callback, and the test polls until that reply arrives.
 * downloadImage is checked through the request paths the server records.
 */
package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.rs.philippines_radio.network.FMMOBNetworkClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

public class NetworkClientTest extends AppTestBase {

    private static String checkUpdate(String json) throws Exception {
        // The client answers asynchronously, so the reply is captured in an AtomicReference and
        // waitFor polls until the callback has set it.
        AtomicReference<String> reply = new AtomicReference<>();
        new FMMOBNetworkClient().checkUpdate(json, RuntimeEnvironment.getApplication(), reply::set);
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void checkUpdateHandsTheVersionOrEmptyReplyToTheCallback() throws Exception {
        assertEquals("{\"status\":1,\"version\":\"2.4\"}", checkUpdate("{\"appId\":6,\"key\":\"YOUR_API_KEY\"}"));
        assertEquals("{\"status\":0}", checkUpdate("{\"appId\":99,\"key\":\"YOUR_API_KEY\"}"));
        // A known appId gives status 1 with a version, and appId 99 gives status 0. Pointing the
        // property at a closed local port makes the request fail, and the callback then gets "{}".
        System.setProperty("radio.api.url", "http://127.0.0.1:1/radio-api");
        assertEquals("{}", checkUpdate("{\"appId\":6,\"key\":\"YOUR_API_KEY\"}"));
    }

    @Test
    public void downloadImageAsksForTheImageOnceForItsSizeAndOnceForItsPixels() throws Exception {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        new FMMOBNetworkClient().downloadImage(api.url() + "/images/icon.png", imageView, "Icon", 0);
        waitFor(() -> imageView.getDrawable() != null);
        // The log is compared as a whole, so any extra or missing fetch of the icon changes this
        // string.
        assertEquals("[/radio-api/images/icon.png, /radio-api/images/icon.png]", api.requests.toString());
    }
}
