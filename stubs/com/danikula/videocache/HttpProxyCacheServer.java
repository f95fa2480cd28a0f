/*
 * Stand-in for danikula's AndroidVideoCache (com.danikula:videocache, served by no registry): HttpProxyCacheServer,
 * with only the members the app calls. A proxy on 127.0.0.1 that fetches a video from its origin, hands it on to the
 * player while writing it into the cache directory, and gives the cached file's URL once the whole file is there.
 * The directory is kept under the maximum size by dropping the least recently used files.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {

    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");

    private final File cacheRoot;
    private final long maxCacheSize;
    private ServerSocket server;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        cacheRoot.mkdirs();
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(this::acceptLoop, "video-cache-proxy");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            server = null;
        }
    }

    /** The cached file's URL when the whole video is cached, else the proxy's URL (the given one if no proxy runs). */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (server == null) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    /** Closes the proxy's socket, which ends its accept thread. */
    public void shutdown() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "video-cache-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = in.readLine().split(" ");
            long offset = 0;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                Matcher m = RANGE.matcher(line);
                if (m.find()) {
                    offset = Long.parseLong(m.group(1));
                }
            }
            String url = URLDecoder.decode(requestLine[1].substring(1), "UTF-8");
            File cached = cacheFile(url);
            if (cached.exists()) {
                try (InputStream data = new FileInputStream(cached)) {
                    send(s.getOutputStream(), data, cached.length(), "video/mp4", offset, null);
                }
                return;
            }
            HttpURLConnection origin = (HttpURLConnection) new URL(url).openConnection();
            File partial = File.createTempFile(cached.getName(), ".download", cacheRoot);
            try (InputStream data = origin.getInputStream(); OutputStream file = new FileOutputStream(partial)) {
                send(s.getOutputStream(), data, origin.getContentLengthLong(), origin.getContentType(), offset, file);
            } catch (IOException e) {
                partial.delete();
                throw e;
            }
            if (partial.renameTo(cached)) {
                trim();
            }
        } catch (IOException | RuntimeException e) {
            // the player closed the connection or the origin failed: the player sees the connection end
        }
    }

    /** Replies with data from offset on (206 when the length is known), copying every byte of data into file. */
    private static void send(OutputStream out, InputStream data, long length, String type, long offset, OutputStream file)
            throws IOException {
        boolean partial = offset > 0 && length > 0;
        StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: ").append(type == null ? "video/mp4" : type).append("\r\nAccept-Ranges: bytes\r\n");
        if (partial) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        if (length >= 0) {
            head.append("Content-Length: ").append(length - (partial ? offset : 0)).append("\r\n");
        }
        out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        long skip = partial ? offset : 0;
        byte[] buf = new byte[16 * 1024];
        for (int n; (n = data.read(buf)) > 0; ) {
            if (file != null) {
                file.write(buf, 0, n);
            }
            int from = (int) Math.min(n, skip);
            skip -= from;
            out.write(buf, from, n - from);
        }
        out.flush();
    }

    /** Drops the least recently used cached files while the directory holds more than the maximum size. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        String extension = path != null && path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.')) : "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheRoot, String.format("%032x", new BigInteger(1, md5)) + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
