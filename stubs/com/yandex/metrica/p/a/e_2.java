// Stand-in for the AppMetrica SDK type com.yandex.metrica.p.a.e_2 (obfuscated name; not served
// here): the data reporter that com.yandex.metrica.p.a.k implements.
package com.yandex.metrica.p.a;

import android.os.Bundle;

public interface e_2 {
    void reportData(Bundle data);
}
