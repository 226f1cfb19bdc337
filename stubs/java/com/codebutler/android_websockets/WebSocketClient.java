// Stand-in for android-websockets (com.codebutler.android_websockets, in the app's modified form
// with isConnected and isExit), which no registry serves: a WebSocket client (RFC 6455) on a plain
// socket, ws:// or wss://. connect() opens it on a thread of its own, which does the handshake and
// then reads frames; the listener hears onConnect, each text or binary message, onDisconnect when
// the server closes, and onError on any failure (also when disconnect() cuts the socket: isExit()
// then tells it apart). send() and disconnect() write on a sender thread, never on the caller's.
package com.codebutler.android_websockets;

import android.util.Base64;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

/**
 * The reader thread runs run(): it opens the socket, sends an upgrade request with a random
 * 16-byte key and any extra headers, and accepts only an HTTP/1.1 101 reply whose
 * Sec-WebSocket-Accept equals Base64 of SHA-1 over key plus GUID. readFrames then unmasks each
 * frame and appends continuation frames to the message begun by the last text or binary frame,
 * delivering it on the final bit. Pings get pongs via the sender thread; a close frame is echoed
 * unless exit is set, then the socket closes and onDisconnect follows. writeFrame is synchronized
 * since the reader writes that close reply itself.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int OP_CONTINUATION = 0, OP_TEXT = 1, OP_BINARY = 2, OP_CLOSE = 8, OP_PING = 9, OP_PONG = 10;

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private Thread reader;
    private volatile boolean connected;
    private volatile boolean exit;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public boolean isConnected() {
        return connected;
    }

    /** True once disconnect() was called: the connection is being closed on purpose. */
    public boolean isExit() {
        return exit;
    }

    public void connect() {
        if (reader != null && reader.isAlive()) {
            return;
        }
        exit = false;
        reader = new Thread(this::run, "WebSocketClient");
        reader.start();
    }

    public void disconnect() {
        exit = true;
        sender.execute(() -> {
            try {
                if (connected) {
                    writeFrame(OP_CLOSE, new byte[]{0x03, (byte) 0xE8});
                }
            } catch (IOException ignored) {
                // the socket is closed below either way
            }
            connected = false;
            closeSocket();
        });
    }

    public void send(String message) {
        final byte[] payload = message.getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> {
            try {
                writeFrame(OP_TEXT, payload);
            } catch (IOException e) {
                listener.onError(e);
            }
        });
    }

    private void run() {
        try {
            boolean secure = "wss".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
            int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
            socket = secure ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port) : new Socket(uri.getHost(), port);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            handshake(in, socket.getOutputStream(), port, secure);
            connected = true;
            listener.onConnect();
            readFrames(in);
        } catch (Exception e) {
            connected = false;
            closeSocket();
            listener.onError(e);
        }
    }

    private void handshake(DataInputStream in, OutputStream out, int port, boolean secure) throws Exception {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        boolean defaultPort = port == (secure ? 443 : 80);
        StringBuilder request = new StringBuilder()
                .append("GET ").append(path).append(" HTTP/1.1\r\n")
                .append("Host: ").append(uri.getHost()).append(defaultPort ? "" : ":" + port).append("\r\n")
                .append("Upgrade: websocket\r\n")
                .append("Connection: Upgrade\r\n")
                .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
                .append("Sec-WebSocket-Version: 13\r\n");
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                request.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        request.append("\r\n");
        out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();

        String status = readLine(in);
        if (status == null || !status.matches("HTTP/1\\.1 101 .*|HTTP/1\\.1 101")) {
            throw new IOException("WebSocket handshake refused: " + status);
        }
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)), Base64.NO_WRAP);
        String accept = null;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("sec-websocket-accept")) {
                accept = line.substring(colon + 1).trim();
            }
        }
        if (!expected.equals(accept)) {
            throw new IOException("WebSocket handshake: wrong Sec-WebSocket-Accept " + accept);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private void readFrames(DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = OP_TEXT;
        while (true) {
            int first = in.read();
            if (first == -1) {
                throw new IOException("WebSocket closed by the server without a close frame");
            }
            boolean fin = (first & 0x80) != 0;
            int opcode = first & 0x0F;
            int second = in.readUnsignedByte();
            long length = second & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = null;
            if ((second & 0x80) != 0) {
                mask = new byte[4];
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            switch (opcode) {
                case OP_TEXT:
                case OP_BINARY:
                case OP_CONTINUATION:
                    if (opcode != OP_CONTINUATION) {
                        message.reset();
                        messageOpcode = opcode;
                    }
                    message.write(payload);
                    if (fin) {
                        if (messageOpcode == OP_TEXT) {
                            listener.onMessage(new String(message.toByteArray(), StandardCharsets.UTF_8));
                        } else {
                            listener.onMessage(message.toByteArray());
                        }
                        message.reset();
                    }
                    break;
                case OP_PING:
                    final byte[] pong = payload;
                    sender.execute(() -> {
                        try {
                            writeFrame(OP_PONG, pong);
                        } catch (IOException ignored) {
                            // a broken socket shows up in the reader
                        }
                    });
                    break;
                case OP_CLOSE:
                    int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
                    String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                    if (!exit) {
                        try {
                            writeFrame(OP_CLOSE, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                        } catch (IOException ignored) {
                            // closing anyway
                        }
                    }
                    connected = false;
                    closeSocket();
                    listener.onDisconnect(code, reason);
                    return;
                default:
                    break;
            }
        }
    }

    /** Writes one final frame, masked as a client must. */
    private synchronized void writeFrame(int opcode, byte[] payload) throws IOException {
        Socket s = socket;
        if (s == null) {
            throw new IOException("WebSocket not connected");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else if (payload.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(payload.length >>> 8);
            frame.write(payload.length & 0xFF);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) (((long) payload.length >>> shift) & 0xFF));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        OutputStream out = s.getOutputStream();
        out.write(frame.toByteArray());
        out.flush();
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
