// Stand-in for the AppMetrica SDK's configuration type in com.yandex.metrica.p.a (obfuscated there;
// not served here), passed to RtmDataReporter, which ignores it; no member is used.
package com.yandex.metrica.p.a;

public class Configuration {
}
