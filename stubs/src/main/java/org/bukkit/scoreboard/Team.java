// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in of the Paper server's Team: entries and options. */
public final class Team {

    /** Stand-in: the option the plug-in sets. */
    public enum Option {
        NAME_TAG_VISIBILITY
    }

    /** Stand-in: the states of an option. */
    public enum OptionStatus {
        ALWAYS, NEVER
    }

    private final String name;
    private final Runnable unregister;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(String name, Runnable unregister) {
        this.name = name;
        this.unregister = unregister;
    }

    public String getName() {
        return name;
    }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public OptionStatus getOption(Option option) {
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    public Set<String> getEntries() {
        return Set.copyOf(entries);
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void unregister() {
        unregister.run();
    }
}
