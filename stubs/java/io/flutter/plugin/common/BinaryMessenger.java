// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: what carries channel messages between the host and Dart. Here it
// carries method calls: a channel registers its handler under its name.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers the handler of a channel (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
