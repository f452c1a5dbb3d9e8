// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.persistence;

/** Stand-in of the Paper server's PersistentDataType: the type of a stored value. */
public final class PersistentDataType<P, C> {

    /**
     * Only STRING exists here; Paper defines many more types.
     */
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>();

    private PersistentDataType() {
    }
}
