/*
 * Sends report bundles through an EventToReporterProxy built from the context, the executor and
 * the two empty providers. reportData forwards each bundle and swallows any Throwable, so a
 * reporting failure never reaches the caller.
 */
package com.yandex.metrica.p.a;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.util.concurrent.Executor;

public class RtmDataReporter implements DataReporter {

    @NonNull
    public final EventToReporterProxy proxy;

    public RtmDataReporter(
            @NonNull AppEnvironment appEnvironment,
            @NonNull Context context,
            @NonNull Executor executor,
            @NonNull Configuration configuration
    ) {
        // The proxy is made once per reporter and reused for every reportData call.
        proxy = new EventToReporterProxy(
                new EmptyCrashesDirectoryProvider(),
                context,
                executor,
                new EmptyDefaultValuesProvider()
        );
    }

    @Override
    public void reportData(@NonNull Bundle data) {
        try {
            proxy.reportData(data);
        } catch (Throwable ignored) {
        }
    }
}
