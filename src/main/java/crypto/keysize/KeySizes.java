/*
 * Creates the shared KeySizes instance in the static initializer and fills a HashMap that pairs
 * identifier keys with bit sizes of 64, 128, 192 or 256. The first key is a p_2 built from a
 * dotted identifier string. The rest are constants from the g5, d5, e5, b5, f5 and W4 classes. The
 * class keeps no other state.
 */
package crypto.keysize;

import S4.p_2;

import java.util.Collections;
import java.util.HashMap;

public final class KeySizes
{

    public static final KeySizes instance;

    static
    {
        // The instance exists before the map is filled; its constructor sets nothing.
        instance = new KeySizes();
        HashMap hashmap = new HashMap();
        hashmap.put(new p_2("1.2.840.113533.7.66.10"), Integer.valueOf(128));
        hashmap.put(g5.a_2.j, Integer.valueOf(192));
        hashmap.put(g5.a_2.x, Integer.valueOf(192));
        hashmap.put(g5.a_2.i, Integer.valueOf(64));
        hashmap.put(g5.a_2.h, Integer.valueOf(64));
        hashmap.put(d5.a_2.n, Integer.valueOf(128));
        hashmap.put(d5.a_2.s, Integer.valueOf(192));
        hashmap.put(d5.a_2.x, Integer.valueOf(256));
        hashmap.put(d5.a_2.p, Integer.valueOf(128));
        hashmap.put(d5.a_2.u, Integer.valueOf(192));
        hashmap.put(d5.a_2.z, Integer.valueOf(256));
        hashmap.put(d5.a_2.q, Integer.valueOf(128));
        hashmap.put(d5.a_2.v, Integer.valueOf(192));
        hashmap.put(d5.a_2.A, Integer.valueOf(256));
        hashmap.put(d5.a_2.o, Integer.valueOf(128));
        hashmap.put(d5.a_2.t, Integer.valueOf(192));
        hashmap.put(d5.a_2.y, Integer.valueOf(256));
        hashmap.put(d5.a_2.r, Integer.valueOf(128));
        hashmap.put(d5.a_2.w, Integer.valueOf(192));
        hashmap.put(d5.a_2.B, Integer.valueOf(256));
        hashmap.put(e5.a_2.a, Integer.valueOf(128));
        hashmap.put(e5.a_2.b, Integer.valueOf(192));
        hashmap.put(e5.a_2.c, Integer.valueOf(256));
        hashmap.put(e5.a_2.d, Integer.valueOf(128));
        hashmap.put(e5.a_2.e, Integer.valueOf(192));
        hashmap.put(e5.a_2.f, Integer.valueOf(256));
        hashmap.put(b5.a_2.a, Integer.valueOf(128));
        hashmap.put(f5.a_2.a, Integer.valueOf(64));
        hashmap.put(W4.a_2.d, Integer.valueOf(256));
        Collections.unmodifiableMap(hashmap);
    }
}
