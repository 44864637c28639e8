package com.fyber.inneractive.sdk.d;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.bidder.TokenParametersOuterClass$TokenParameters;
import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.f.j;
import com.fyber.inneractive.sdk.y.d0;
import com.fyber.inneractive.sdk.y.h;
import com.fyber.inneractive.sdk.y.i;
import com.fyber.inneractive.sdk.y.k;

import java.util.List;

/**
 * Fields are read once at construction. Later config changes show up only after another call to
 * a() or b().
 */
public class c
{
    public final com.fyber.inneractive.sdk.x.b a;
    public String e;
    public Boolean z;
    public int A;
    public String i_3;
    public String g;
    public String L;
    public String k_3;
    public String j_3;
    public Boolean y;
    public Boolean v;
    public String q;
    public Boolean u;
    public String r;
    public Boolean E;
    public int n;
    public int o;
    public Boolean t;
    public Long C;
    public Long m;
    public Boolean x;
    public TokenParametersOuterClass$TokenParameters.h s;
    public boolean w;
    public String F;
    public String h_3;
    public int l;
    public String d_3;
    public TokenParametersOuterClass$TokenParameters.d p;
    public String c;
    public String f_3;
    public String b;
    public InneractiveUserConfig.Gender I;
    public String K;
    public String G;
    public int H;
    public String B;
    public String D;
    public boolean J;
    
    public c(final com.fyber.inneractive.sdk.x.b adConfig) {
        this.a = adConfig;
        // b is filled on another thread, so it can still be empty when the constructor returns.
        // a(String) also writes it.
        this.c();
        this.c = this.a.a("2.2.0");
        this.d_3 = this.a.j();
        this.e = this.a.b();
        this.f_3 = this.a.k();
        this.n = this.a.m();
        this.o = this.a.l();
        this.p = f.m(com.fyber.inneractive.sdk.x.a_2.c());
        // s depends only on a.o(): true gives SECURE, false gives UNSECURE.
        this.s = (this.a.o() ? TokenParametersOuterClass$TokenParameters.h.SECURE : TokenParametersOuterClass$TokenParameters.h.UNSECURE);
        // b() is called again at the end of a(), so L reflects the config at that later call.
        this.b();
        this.a();
        this.u = com.fyber.inneractive.sdk.x.a_2.h();
        this.E = com.fyber.inneractive.sdk.x.a_2.j();
        this.x = com.fyber.inneractive.sdk.x.a_2.g();
        this.y = com.fyber.inneractive.sdk.x.a_2.l();
        this.z = com.fyber.inneractive.sdk.x.a_2.k();
    }
    
    public void a() {
        // throw null raises NullPointerException, so a null config fails before any field here is
        // set.
        if (this.a == null) {
            throw null;
        }
        this.g = IAConfigManager.K.q;
        this.h_3 = h.g();
        this.i_3 = this.a.a();
        this.j_3 = this.a.h();
        this.k_3 = this.a.i();
        this.l = com.fyber.inneractive.sdk.x.a_2.f();
        this.m = com.fyber.inneractive.sdk.x.a_2.e();
        if (this.a == null) {
            throw null;
        }
        final List<String> r = IAConfigManager.K.r;
        // q is set only when the list has entries. Otherwise it keeps its previous value, which is
        // null on the first build.
        if (r != null && !r.isEmpty()) {
            this.q = i.b(",", r);
        }
        if (this.a == null) {
            throw null;
        }
        this.r = d0.b().a;
        this.F = com.fyber.inneractive.sdk.x.a_2.a();
        this.w = com.fyber.inneractive.sdk.x.a_2.i();
        this.A = com.fyber.inneractive.sdk.x.a_2.b();
        this.B = this.a.f();
        this.C = com.fyber.inneractive.sdk.x.a_2.d();
        final String d = com.fyber.inneractive.sdk.f.d.d();
        String deviceId;
        // A null or empty value from the first source falls back to j.a().
        if (TextUtils.isEmpty((CharSequence)d)) {
            deviceId = j.a();
        }
        else {
            deviceId = d;
        }
        this.D = deviceId;
        this.G = IAConfigManager.K.l;
        this.H = IAConfigManager.K.k_3.getAge();
        this.I = IAConfigManager.K.k_3.getGender();
        this.K = IAConfigManager.K.k_3.getZipCode();
        this.J = IAConfigManager.K.m;
        this.t = com.fyber.inneractive.sdk.x.a_2.m();
        this.b();
        this.v = com.fyber.inneractive.sdk.x.a_2.n();
    }
    
    public void a(final String sessionToken) {
        this.b = sessionToken;
    }
    
    public final void b() {
        // With n "app" and p_2 "v2", L is "app_v2". With an empty p_2, L is just n.
        if (TextUtils.isEmpty((CharSequence)IAConfigManager.K.p_2)) {
            this.L = IAConfigManager.K.n;
        }
        else {
            this.L = String.format("%s_%s", IAConfigManager.K.n, IAConfigManager.K.p_2);
        }
    }
    
    // fills b in the background when it is not set yet
    public final void c() {
        // The background task is scheduled only if b is empty at the moment of this check.
        if (TextUtils.isEmpty((CharSequence)this.b)) {
            k.a.execute(new Runnable() {
                public void run() {
                    c.this.b = i.f();
                }
            });
        }
    }
}
