/*
 * Forwards exceptions, each tagged with an identifier, to an ExceptionProcessor built from the
 * context and an EmptyCrashesDirectoryProvider. reportException catches any Throwable from the
 * processor, so reporting a crash cannot raise a second exception in the caller.
 */
package com.yandex.metrica.p.a;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class RtmExceptionReporter implements ExceptionReporter {

    @NonNull
    public final ExceptionProcessor processor;

    public RtmExceptionReporter(
            @NonNull AppEnvironment appEnvironment,
            @NonNull Context context
    ) {
        // The crash directory comes from EmptyCrashesDirectoryProvider, which only keeps the interface defaults.
        processor = new ExceptionProcessor(context, new EmptyCrashesDirectoryProvider());
    }

    @Override
    public void reportException(
            @NonNull String identifier,
            @NonNull Throwable e
    ) {
        try {
            processor.onException(identifier, e);
        } catch (Throwable ignored) {
        }
    }
}
