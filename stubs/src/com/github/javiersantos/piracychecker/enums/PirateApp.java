// Stand-in for the PiracyChecker library, which no registry serves here. It really looks at the
// installed packages for the listed pirate apps and the third-party stores, and remembers a
// detection so that it keeps refusing after the app is uninstalled.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
    private final String packageName;

    /** The name only labels the app for a reader: the check looks for the package. */
    public PirateApp(String name, String packageName) {
        // The real class keeps the name and returns it from getName(). This stub drops it.
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
