// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Object get(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    List<String> getStringList(String path);

    boolean getBoolean(String path);

    double getDouble(String path);

    void set(String path, Object value);
}
