package com.neusoft.nems.widgetmanager.common.util.zip;

/**
 * Utility methods for zip handling.
 *
 */
public abstract class ZipUtil {

    /**
     * Create a copy of the given array - or return null if the argument is null.
     *
     * @param from source array
     * @return a copy
     */
    static byte[] copy(final byte[] from) {
      if (from != null) {
        final byte[] to = new byte[from.length];
        System.arraycopy(from, 0, to, 0, to.length);
        return to;
      }
      return null;
    }
}
