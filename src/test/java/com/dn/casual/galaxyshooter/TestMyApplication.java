/*
 * Robolectric builds this class in place of MyApplication, so the constructor's setup comes before
 * everything in the app. onCreate then registers the Play Store and its referrer service before
 * passing on to super.onCreate. The MockWebServer lives for one test and is shut down in
 * afterTest.
 */
package com.dn.casual.galaxyshooter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part of a start under Robolectric, which runs this class in MyApplication's place:
 * before MyApplication.onCreate, the game's server stand-in (a MockWebServer on this machine that
 * keeps the posts) is started and the app's Retrofit client pointed at it, and the Play Store is
 * installed with its install-referrer service bound to the stand-in, which answers REFERRER.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    /**
     * Only its utm_content part gives the P1, G1 and U1 that InstallReferrerTest expects.
     */
    public static final String REFERRER = "utm_source=ads&utm_content=partner-P1_game-G1_user-U1";
    public final MockWebServer server = new MockWebServer();

    public TestMyApplication() throws IOException {
        server.start();
        // This is set in the constructor so that the base URL, the server's root path, is in place
        // before onCreate runs.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @Override
    public void onCreate() {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 80837300;
        ShadowPackageManager packageManager = shadowOf(getPackageManager());
        packageManager.installPackage(playStore);
        ComponentName referrerService = new ComponentName(playStore.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The service and its action filter let a bind intent for
        // BIND_GET_INSTALL_REFERRER_SERVICE resolve to referrerService.
        packageManager.addServiceIfNotPresent(referrerService);
        packageManager.addIntentFilterForService(referrerService,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // onBind is called here by hand, so a bindService to referrerService gets this binder and
        // its fixed answer.
        shadowOf(this).setComponentNameAndServiceForBindService(referrerService,
                new GetInstallReferrerService(REFERRER).onBind(null));
        // This is called last so that the app's own start finds the Play Store already installed.
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }
}
