// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit;

/** Stand-in of the Paper server's Sound: the one the plug-in plays. */
public enum Sound {
    /**
     * Only this one sound exists here; Paper has many.
     */
    ENTITY_LIGHTNING_BOLT_THUNDER
}
