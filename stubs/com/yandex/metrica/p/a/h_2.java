// Stand-in for the AppMetrica SDK type com.yandex.metrica.p.a.h_2 (obfuscated name; not served
// here): the app environment passed to g_2 and k, which ignore it; no member is used.
package com.yandex.metrica.p.a;

public class h_2 {
}
