// Stand-in for the USF kernel's ResourceResolverUtil: class-path resources and Ant-style patterns
// (such as /**/name.sdl), handed on to spring-core's PathMatchingResourcePatternResolver.
package com.huawei.csc.kernel.commons.util;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ResourceResolverUtil {

    private ResourceResolverUtil() {
    }

    /** The resource at path (class path unless it names a URL scheme), or null if there is none. */
    public static URL getResource(String path) {
        try {
            Resource r = new PathMatchingResourcePatternResolver().getResource(path);
            return r.exists() ? r.getURL() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** All class-path resources matching the pattern; an empty array if none. */
    public static URL[] getResources(String pattern) {
        List<URL> urls = new ArrayList<URL>();
        try {
            String p = pattern.contains(":") ? pattern : "classpath*:" + pattern;
            for (Resource r : new PathMatchingResourcePatternResolver().getResources(p)) {
                if (r.exists()) {
                    urls.add(r.getURL());
                }
            }
        } catch (IOException e) {
            // nothing found
        }
        return urls.toArray(new URL[0]);
    }
}
