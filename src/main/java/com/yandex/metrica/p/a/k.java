package com.yandex.metrica.p.a;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.util.concurrent.Executor;

public class k implements e_2 {

    @NonNull
    public final EventToReporterProxy a;

    public k(
            @NonNull h_2 appEnvironment,
            @NonNull Context context,
            @NonNull Executor executor,
            @NonNull i_2 configuration
    ) {
        // Both providers are the empty default ones, so only the context and executor differ per
        // instance.
        a = new EventToReporterProxy(
                new a_2(),
                context,
                executor,
                new b_2()
        );
    }

    @Override
    public void reportData(@NonNull Bundle data) {
        // Swallows every Throwable so a reporting failure cannot break the caller; the bundle is
        // then lost.
        try {
            a.reportData(data);
        } catch (Throwable ignored) {
        }
    }
}
