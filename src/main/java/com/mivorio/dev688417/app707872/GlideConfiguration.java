package com.mivorio.dev688417.app707872;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public void a(f_2 builder) {
        // Asks for ARGB_8888 decoding, four bytes per pixel, trading memory for colour.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
