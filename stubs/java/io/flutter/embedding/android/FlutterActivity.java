// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: the activity showing Flutter. In onCreate it takes the engine cached
// under the intent's id (withCachedEngine) or makes its own, shows an empty FlutterView and calls
// configureFlutterEngine with the engine, where subclasses register their channels.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {

    private static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;

        protected CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        FlutterEngine flutterEngine;
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("No FlutterEngine cached under the id " + cachedEngineId);
            }
        } else {
            flutterEngine = new FlutterEngine(this);
        }
        setContentView(new FlutterView(this));
        configureFlutterEngine(flutterEngine);
    }

    /** The host activity, as the engine's host interface gives it. */
    public Activity getActivity() {
        return this;
    }

    /** Called from onCreate with the activity's engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
