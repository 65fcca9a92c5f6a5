/*
 * Stand-in for the Play Store's install-referrer service (there is no Play Store on these
 * machines): its binder is the referrer library's own IGetInstallReferrerService, and it answers
 * every request with the referrer that the host gave it.
 */
package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GetInstallReferrerService extends Service {
    private final String installReferrer;

    public GetInstallReferrerService(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle response = new Bundle();
                // Only install_referrer is set; the Play Store's answer also carries click and
                // install timestamps.
                response.putString("install_referrer", installReferrer);
                return response;
            }
        };
    }
}
