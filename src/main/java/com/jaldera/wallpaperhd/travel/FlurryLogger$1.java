package com.jaldera.wallpaperhd.travel;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class FlurryLogger$1 implements com.flurry.android.b {
    @Override
    public final void a() {
        // package_name is passed twice: once on its own and once inside the app_launch parameters.
        a.a("package_name", "com.jaldera.wallpaperhd.travel");
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("package_name", "com.jaldera.wallpaperhd.travel");
        a.a("app_launch", eventParams);
    }
}
