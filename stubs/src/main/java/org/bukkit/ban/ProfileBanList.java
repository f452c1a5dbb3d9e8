// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.ban;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in of the Paper server's ProfileBanList: bans by UUID, each until its expiry or for ever. */
public final class ProfileBanList {

    private record Ban(String reason, Date expires) {
    }

    private final Map<UUID, Ban> bans = new HashMap<>();

    public void addBan(PlayerProfile target, String reason, Date expires, String source) {
        bans.put(target.getId(), new Ban(String.valueOf(reason), expires));
    }

    /** Stand-in: the reason of the UUID's ban while it lasts, else null. */
    public String reasonFor(UUID uuid) {
        Ban ban = bans.get(uuid);
        return ban != null && (ban.expires() == null || ban.expires().after(new Date())) ? ban.reason() : null;
    }
}
