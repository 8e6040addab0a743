/*
 * Static helpers for I/O and resource lookup. The close methods skip null and log a failed close
 * as a warning instead of throwing. copy pumps a Reader into a Writer and then closes both;
 * toString builds on it to read a stream into a String. findFileURL tries up to three resource
 * paths in turn and returns the first that passes its checks.
 */
package com.huawei.csc.usf.sdlconvert;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.kernel.commons.util.ResourceResolverUtil;
import com.huawei.csc.runtime.RuntimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;

public class Utils {
    
    private static final DebugLog LOGGER = LogFactory.getDebugLog(Utils.class);
    
    /**
     * 0x8000 is 32768, the number of chars each read in copy can fill.
     */
    private static final int BUFFER_SIZE = 0x8000;
    
    /**
     * Because IOException is swallowed here, callers can invoke this from a finally block without
     * masking an earlier exception.
     */
    public static void close(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
                LOGGER.warn("Could not close Writer", ex);
            }
        }
    }

    public static void close(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ex) {
                LOGGER.warn("Could not close Reader", ex);
            }
        }
    }
    
    /**
     * The reader is closed first; a failure there is only logged, so the writer is still closed.
     */
    public static void close(Reader reader, Writer writer) {
        close(reader);
        close(writer);
    }
    
    /**
     * Returns the total number of chars copied. For example, 70000 chars read in full buffers
     * arrive as 32768 + 32768 + 4464. Both streams are closed in the finally block even when read
     * or write throws, so the caller must not reuse them afterwards.
     */
    public static int copy(Reader r, Writer w) throws IOException {
        try {
            int count = 0;
            char[] buffer = new char[BUFFER_SIZE];
            for (int read = -1; (read = r.read(buffer)) != -1;) {
                w.write(buffer, 0, read);
                count += read;
            }
            w.flush();
            return count;
        } finally {
            close(r, w);
        }
    }
    
    /**
     * copy closes the InputStreamReader, which also closes the given InputStream.
     */
    public static String toString(InputStream in, String encoding) throws IOException {
        InputStreamReader r = new InputStreamReader(in, encoding);
        StringWriter w = new StringWriter();
        copy(r, w);
        return w.toString();
    }
    
    public static String toString(InputStream in) throws IOException {
        return toString(in, Charset.defaultCharset().name());
    }
    
    /**
     * Returns file URL
     * @param ebusServiceName eBus service name
     * @param fileName
     * @return null if file is not found
     */
    public static URL findFileURL(String ebusServiceName, String fileName) {
        StringBuilder result;
        {
            String resourcePath = "";
            result = new StringBuilder(50);
            result.append(resourcePath).append('/').append(fileName);
            // First attempt: the file name directly under the resource root.
            URL url = ResourceResolverUtil.getResource(result.toString());
            if (isUrlExist(url,result)) {
                return url;
            }
        }
        // if not found, try ebus service name as a directory path.
        {
            String resourcePath = "";
            result = new StringBuilder(50);
            result.append(resourcePath).append('/').append(ebusServiceName).append('/').append(fileName);
            URL url = ResourceResolverUtil.getResource(result.toString());
            if (isUrlExist(url,result)) {
                return url;
            }
        }
        // if not found, search resource folder recursively.
        // try to avoid it when finding resource.
        {
            String resourcePath = "";
            result = new StringBuilder(50);
            result.append(resourcePath).append("/**").append('/').append(fileName);
            URL[] urls = ResourceResolverUtil.getResources(result.toString());
            
            // The method returns null only on this path; the first two attempts fall through
            // instead.
            if(isEmpty(urls)){
                if (LOGGER.isErrorEnable()) {
                    LOGGER.error("Failed to find file [" + fileName + "]. The eBus service name is " + ebusServiceName + ".");
                }
                return null;
            }
            
            URL url = parseFile(urls[0]);
            if (LOGGER.isDebugEnable()) {
                LOGGER.debug(url.toString() + " is found for pattern["+result+"]. This should be optimized.");
            }
            return url;
        }
    }
    
    /**
     * Accepts a non-null URL. A URL that does not start with "file:", such as a "jar:" URL, is
     * accepted without any existence check. A "file:" URL is accepted only if the file exists on
     * disk.
     */
    private static boolean isUrlExist(URL url, StringBuilder  builder){
        return null != url && 
            (!url.toString().startsWith("file:") || new File(URI.create(url.toString())).exists());
    }
    
    private static <T> boolean isEmpty(T[] t){
        return null == t || 0 == t.length; 
    }
    
    /**
     * Under an OSGi runtime, the found URL's path is resolved again through getResource; otherwise
     * the URL is returned unchanged.
     */
    private static URL parseFile(URL url){
        if(RuntimeUtil.isOSGiRuntime()){
            return ResourceResolverUtil.getResource(url.getPath());
        }
        return url;
    }
    
}
