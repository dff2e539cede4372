/*
 * Declares no members, so every DefaultValuesProvider method falls back to its interface default.
 */
package com.yandex.metrica.p.a;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

public class EmptyDefaultValuesProvider implements DefaultValuesProvider {
}
