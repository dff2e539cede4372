// Stand-in for the AppMetrica SDK's location class com.yandex.metrica.k.a_2 (obfuscated name; not
// served here). com.yandex.metrica.k.LocationUpdatesSource only needs its nested listener type b_2,
// with no member.
package com.yandex.metrica.k;

public class a_2 {
    public interface b_2 {
    }
}
