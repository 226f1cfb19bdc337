// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: the executor of an engine's Dart code and the messenger of its channels. No Dart
// code runs; the channel handlers registered on it receive the calls that deliverFromDart plays
// in Dart's place (an example or a test doing what the Dart UI would do).
package io.flutter.embedding.engine.dart;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** Every executor made, oldest first. */
    private static final List<WeakReference<DartExecutor>> EXECUTORS = new ArrayList<>();

    private final Context context;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /** The executor of an engine made with context. */
    public DartExecutor(Context context) {
        this.context = context;
        synchronized (EXECUTORS) {
            EXECUTORS.add(new WeakReference<>(this));
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        Log.i("DartExecutor", "Dart entrypoint " + entrypoint.dartEntrypointFunctionName + ": no Dart code in this build");
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler != null) {
            handlers.put(channel, handler);
        } else {
            handlers.remove(channel);
        }
    }

    /**
     * The stand-in's entry point, not part of Flutter's API: plays the Dart side. Delivers call to
     * the handler registered on the channel named channel by the newest engine made with host (the
     * Context given to new FlutterEngine(..): the activity that made it, or a FlutterActivity that
     * made its own), on the calling thread, and hands it result (null: the answer is dropped).
     * Returns false when no such handler is registered.
     */
    public static boolean deliverFromDart(Context host, String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = null;
        synchronized (EXECUTORS) {
            for (int i = EXECUTORS.size() - 1; i >= 0 && handler == null; i--) {
                DartExecutor executor = EXECUTORS.get(i).get();
                if (executor == null) {
                    EXECUTORS.remove(i);
                } else if (executor.context == host) {
                    handler = executor.handlers.get(channel);
                }
            }
        }
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result != null ? result : answer -> { });
        return true;
    }

    public static class DartEntrypoint {

        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
