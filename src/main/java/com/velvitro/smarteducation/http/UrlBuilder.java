/*
 * Loads a named resource from the class path through this class's loader.
 */
package com.velvitro.smarteducation.http;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Opens a settings file that ships with the app's classes (urlapi.properties). */
public class UrlBuilder {
    public static InputStream read(String name) throws IOException {
        InputStream in = UrlBuilder.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            // getResourceAsStream gives null for a missing resource, and turning it into an
            // IOException lets callers handle it like a read error. The caller must close the
            // stream.
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
