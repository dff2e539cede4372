// Stand-in for the AppMetrica SDK's exception reporter type in com.yandex.metrica.p.a (obfuscated
// there; not served here), which RtmExceptionReporter implements.
package com.yandex.metrica.p.a;

public interface ExceptionReporter {
    void reportException(String identifier, Throwable e);
}
