// Stand-in for the Flutter embedding (io.flutter), which no registry serves and whose Dart UI is not
// in this repo: the channel that tells Dart its first route.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {

    private String initialRoute = "/";

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}
