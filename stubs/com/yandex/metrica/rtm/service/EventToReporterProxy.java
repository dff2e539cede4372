// Stand-in for com.yandex.metrica.rtm.service.EventToReporterProxy of the AppMetrica SDK (not
// served here): nothing is sent anywhere; each reported bundle is written to the Android log (tag
// "AppMetrica").
package com.yandex.metrica.rtm.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

import java.util.concurrent.Executor;

public class EventToReporterProxy {
    public EventToReporterProxy(CrashesDirectoryProvider crashesDirectoryProvider, Context context, Executor executor,
                                DefaultValuesProvider defaultValuesProvider) {
    }

    public void reportData(Bundle data) {
        Log.i("AppMetrica", "reportData: " + data);
    }
}
