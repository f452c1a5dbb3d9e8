// Stand-in of the Paper server, not the real one: see the README.
package io.papermc.paper.ban;

import org.bukkit.ban.ProfileBanList;

/** Stand-in of Paper's BanListType: the stand-in keeps only the profile ban list. */
public final class BanListType<T> {

    public static final BanListType<ProfileBanList> PROFILE = new BanListType<>();

    private BanListType() {
    }
}
