// Universal Image Loader 1.9.5's image loading listener under the second obfuscated name the code
// uses (com.e.a.b.f.a_2): the same calls as com.e.a.b.f.d.
package com.e.a.b.f;

public class a_2 extends d {
}
