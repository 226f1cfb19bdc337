// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: the view Flutter draws in; without Dart code it stays empty.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
    }
}
