// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: a named channel on a messenger. The handler set here receives the
// calls Dart makes on the channel (played by io.flutter.embedding.engine.dart.DartExecutor
// .deliverFromDart); invokeMethod, a call to Dart, is only logged (tag "MethodChannel"), as no
// Dart code runs.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to a call. */
    public interface Result {
        void success(Object result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        Log.i("MethodChannel", name + " -> Dart: " + method + " " + arguments);
    }
}
