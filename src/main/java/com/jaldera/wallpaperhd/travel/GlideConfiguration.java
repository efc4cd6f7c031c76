package com.jaldera.wallpaperhd.travel;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(android.content.Context context, GlideBuilder builder) {
        // Prefer full ARGB_8888 decoding so photos keep their colour depth.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(android.content.Context context, com.bumptech.glide.Glide glide) {
    }
}
