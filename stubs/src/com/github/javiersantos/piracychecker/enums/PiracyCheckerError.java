// Stand-in for the PiracyChecker library, which no registry serves here. It really looks at the
// installed packages for the listed pirate apps and the third-party stores, and remembers a
// detection so that it keeps refusing after the app is uninstalled.
package com.github.javiersantos.piracychecker.enums;

/**
 * The real enum has more values, such as NOT_LICENSED. This stub keeps only these three.
 */
public enum PiracyCheckerError {
    PIRATE_APP_INSTALLED,
    THIRD_PARTY_STORE_INSTALLED,
    BLOCK_PIRATE_APP
}
