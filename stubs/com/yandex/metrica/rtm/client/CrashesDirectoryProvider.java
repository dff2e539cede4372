// Stand-in for com.yandex.metrica.rtm.client.CrashesDirectoryProvider of the AppMetrica SDK (not
// served here): implemented by com.yandex.metrica.p.a.EmptyCrashesDirectoryProvider, which adds
// nothing; no member is used.
package com.yandex.metrica.rtm.client;

public interface CrashesDirectoryProvider {
}
