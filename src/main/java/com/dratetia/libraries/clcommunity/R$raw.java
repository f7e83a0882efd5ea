/*
 * Holds four consecutive integer ids, 2131689473 to 2131689476, as inlined compile-time constants.
 */
package com.dratetia.libraries.clcommunity;

public final class R$raw {
   public static final int hudson = 2131689473;
   public static final int inkwell = 2131689474;
   public static final int lomo = 2131689475;
   public static final int sierra = 2131689476;

   private R$raw() {
   }
}
