// Stand-in for the AppMetrica SDK type com.yandex.metrica.p.a.i_2 (obfuscated name; not served
// here): the configuration passed to k, which ignores it; no member is used.
package com.yandex.metrica.p.a;

public class i_2 {
}
