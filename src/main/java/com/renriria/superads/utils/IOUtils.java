/*
 * Reads the whole resource at a URI into one string, decoding it as UTF-8 through Commons IO.
 */
package com.renriria.superads.utils;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    public static String toString(URI uri) throws IOException {
        return org.apache.commons.io.IOUtils.toString(uri, StandardCharsets.UTF_8);
    }
}
