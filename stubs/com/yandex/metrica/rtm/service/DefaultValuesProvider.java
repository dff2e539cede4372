// Stand-in for com.yandex.metrica.rtm.service.DefaultValuesProvider of the AppMetrica SDK (not
// served here): implemented by com.yandex.metrica.p.a.EmptyDefaultValuesProvider, which adds
// nothing; no member is used.
package com.yandex.metrica.rtm.service;

public interface DefaultValuesProvider {
}
