package cn.branonex.dratetia.extra.glide;

import android.content.Context;

import cn.branonex.dratetia.R;

import g.b.a.i;
import g.b.a.j;
import g.b.a.p.j.d_2;
import g.b.a.s.j.k;

import java.io.InputStream;

public class OkHttpGlideModule implements g.b.a.q.a {
    @Override
    public void a(Context context, j glideRequests) {
        k.a(R.id.glide_tag_id);
    }

    @Override
    public void a(Context context, i registry) {
        // Registers OkHttpUrlLoader.Factory so d_2 models load as an InputStream through OkHttp.
        registry.a(d_2.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
