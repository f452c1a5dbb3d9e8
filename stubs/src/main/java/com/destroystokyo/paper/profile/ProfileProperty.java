// Stand-in of the Paper server, not the real one: see the README.
package com.destroystokyo.paper.profile;

/** Stand-in of Paper's ProfileProperty: a signed profile value such as the skin's textures. */
public record ProfileProperty(String name, String value, String signature) {
}
