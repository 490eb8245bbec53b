/*
 * Exercises the app-side SDK against the StandIn server. A login sets the session that the later
 * reload and head-image upload use, and the uploaded bytes are read back from the returned file
 * URL. A second test removes the application's meta-data and checks that both sides still start,
 * with empty keys and the application as their context.
 */
package com.selvavia.jiajiasdk.server.jiajia.net;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.watch.WatchInterface;
import com.selvavia.jiajiasdk.server.jiajia.entity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The app-side SDK (Http): a login's session carries the calls after it, and an uploaded file is served from its URL. */
@RunWith(RobolectricTestRunner.class)
public class HttpStandInTest {
    @Test
    public void aLoginsSessionCarriesTheReloadAndTheUpload() throws Exception {
        StandInSdk.setUp();
        assertOk(login(DAD, "123456"));
        // Expects Tom's watch at index 1 of the reloaded object list.
        assertEquals(TOM, call(Http::reload).getObjectlist().get(1).getImei());
        File file = File.createTempFile("head", ".png");
        file.deleteOnExit();
        // Includes 0xff so a byte with the high bit set must also come back unchanged.
        Files.write(file.toPath(), new byte[] {1, 2, 3, (byte) 0xff});
        UpdateFileEntity uploaded = call(r -> Http.uploadHeadImage(file, r));
        // Reads the file over plain HTTP, without the SDK.
        try (InputStream in = new URL(uploaded.getFileurl()).openStream()) {
            assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xff}, in.readAllBytes());
        }
    }

    @Test
    public void bothSidesStartWithAnEmptyKeyWhenTheHostDeclaresNoMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // A null metaData is what an application without meta-data entries has.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        JiajiaInterface.init(app, JiajiaInterface.BaseUrl);
        WatchInterface.init(app, WatchInterface.BaseUrl, "");
        assertEquals("", JiajiaInterface.getKey() + WatchInterface.getKey());
        assertEquals(app, JiajiaInterface.getContext());
        assertEquals(app, WatchInterface.getContext());
    }
}
