// Stand-in for the AppMetrica SDK's data reporter type in com.yandex.metrica.p.a (obfuscated there;
// not served here), which RtmDataReporter implements.
package com.yandex.metrica.p.a;

import android.os.Bundle;

public interface DataReporter {
    void reportData(Bundle data);
}
