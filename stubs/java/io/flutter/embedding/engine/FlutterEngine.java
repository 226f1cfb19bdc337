// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: an engine: its Dart executor (the messenger of its channels) and
// its navigation channel. It belongs to the Context it was made with.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {

    private final DartExecutor dartExecutor;
    private final NavigationChannel navigationChannel = new NavigationChannel();

    public FlutterEngine(Context context) {
        dartExecutor = new DartExecutor(context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }
}
