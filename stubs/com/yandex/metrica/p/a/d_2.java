// Stand-in for the AppMetrica SDK type com.yandex.metrica.p.a.d_2 (obfuscated name; not served
// here): the exception reporter that com.yandex.metrica.p.a.g_2 implements.
package com.yandex.metrica.p.a;

public interface d_2 {
    void reportException(String identifier, Throwable e);
}
