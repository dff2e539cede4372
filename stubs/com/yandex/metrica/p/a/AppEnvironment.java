// Stand-in for the AppMetrica SDK's app environment type in com.yandex.metrica.p.a (obfuscated
// there; not served here), passed to RtmExceptionReporter and RtmDataReporter, which ignore it; no
// member is used.
package com.yandex.metrica.p.a;

public class AppEnvironment {
}
