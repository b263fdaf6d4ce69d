// Stand-in for the PiracyChecker library, which no registry serves here. It really looks at the
// installed packages for the listed pirate apps and the third-party stores, and remembers a
// detection so that it keeps refusing after the app is uninstalled.
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public abstract class PiracyCheckerCallback {
    public abstract void allow();

    public abstract void doNotAllow(PiracyCheckerError error, PirateApp app);

    public void onError(PiracyCheckerError error) {
    }
}
