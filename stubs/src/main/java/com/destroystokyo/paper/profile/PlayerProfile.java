// Stand-in of the Paper server, not the real one: see the README.
package com.destroystokyo.paper.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in of Paper's PlayerProfile: a UUID, a name and properties such as the skin's textures. */
public class PlayerProfile {

    private final UUID id;
    private final String name;
    private final Map<String, ProfileProperty> properties = new HashMap<>();

    /**
     * Paper's PlayerProfile is an interface with no constructor.
     */
    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setProperty(ProfileProperty property) {
        properties.put(property.name(), property);
    }

    public boolean hasTextures() {
        return properties.containsKey("textures");
    }
}
