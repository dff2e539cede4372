/*
 * Declares no members, so every CrashesDirectoryProvider method falls back to its interface
 * default.
 */
package com.yandex.metrica.p.a;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public class EmptyCrashesDirectoryProvider implements CrashesDirectoryProvider {
}
