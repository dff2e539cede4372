package com.yandex.metrica.p.a;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class g_2 implements d_2 {

    @NonNull
    public final ExceptionProcessor a;

    public g_2(
            @NonNull h_2 appEnvironment,
            @NonNull Context context
    ) {
        // The crash directory comes from a_2, which only keeps the interface defaults.
        a = new ExceptionProcessor(context, new a_2());
    }

    @Override
    public void reportException(
            @NonNull String identifier,
            @NonNull Throwable e
    ) {
        // Reporting must never throw back into the caller, so any Throwable is swallowed and the
        // report is dropped.
        try {
            a.onException(identifier, e);
        } catch (Throwable ignored) {
        }
    }
}
