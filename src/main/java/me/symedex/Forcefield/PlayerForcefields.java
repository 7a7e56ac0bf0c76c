/*
 * Keeps one owner's forcefield assignments in two maps: for each type, the list of target names,
 * and for each type, a map from target name to whether that target is currently inside. The tick
 * loop and quit listener read the lists and flip the flags. addForcefieldType creates a type's
 * flag map, which setActivated relies on, and removeForcefield drops both entries together.
 */
package me.symedex.Forcefield;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerForcefields {
    private UUID UUID;
    /**
     * Target names per type; a list may hold the word all alongside names to exclude.
     */
    private HashMap<ForcefieldType, ArrayList<String>> forceFields;
    /**
     * Inside flags per type and target name; a target gets an entry only when its type is first
     * added or a flag is set for it.
     */
    private HashMap<ForcefieldType, HashMap<String, Boolean>> activated;

    public PlayerForcefields(UUID UUID) {
        this.UUID = UUID;
        this.forceFields = new HashMap<>();
        this.activated = new HashMap<>();
    }

    /**
     * Shallow copy: the map is new, but the lists are the stored ones, so adding to a returned
     * list changes this owner's targets.
     */
    public HashMap<ForcefieldType, ArrayList<String>> getForcefields() {
        HashMap<ForcefieldType, ArrayList<String>> copy = new HashMap<>();
        for (ForcefieldType f : forceFields.keySet()) {
            copy.put(f, forceFields.get(f));
        }

        return copy;
    }

    public HashMap<String, ArrayList<String>> getForcefieldLabels() {
        HashMap<String, ArrayList<String>> labels = new HashMap<>();
        for (ForcefieldType f : forceFields.keySet()) {
            labels.put(f.getLabel(), forceFields.get(f));
        }

        return labels;
    }

    /**
     * Returns false when the type or target has no flag yet, since the null lookup or unboxing
     * throws and is caught.
     */
    public boolean forcefieldActive(ForcefieldType f, String target) {
        try {
            return activated.get(f).get(target);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws if the type was never added, because its flag map does not exist.
     */
    public void setActivated(ForcefieldType f, String target, boolean a) {
        this.activated.get(f).put(target, a);
    }

    public boolean hasForceField(String ff) {
        for (ForcefieldType fft : forceFields.keySet()) {
            // The label match is case-sensitive.
            if (fft.getLabel().equals(ff)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTarget(ForcefieldType f, String target) {
        // Throws if the type is not assigned to this owner.
        return forceFields.get(f).contains(target);
    }

    public void printForcefields(CommandSender recipient) {
        for (ForcefieldType f : forceFields.keySet()) {
            recipient.sendMessage(" - " + f.getLabel() + ", " + forceFields.get(f));
        }
    }

    /**
     * Sends the list to the recipient rather than returning it.
     */
    public void getForcefieldTypes(Player recipient) {
        if (forceFields.isEmpty()) {
            recipient.sendMessage("Player has no forcefields activated.");
        } else {
            recipient.sendMessage("Forcefields currently active for " + Bukkit.getServer().getOfflinePlayer(UUID).getName());
            for (ForcefieldType f: forceFields.keySet()) {
                recipient.sendMessage(f.getLabel() + ", " + forceFields.get(f));
            }
        }
    }

    public Boolean addForcefieldType(ForcefieldType f, String target) {
        try {
            if (forceFields.containsKey(f)) {
                // An existing type only appends, so the same name can be listed twice and no flag
                // is created for the new target.
                forceFields.get(f).add(target);
            } else {
                ArrayList<String> targets = new ArrayList<>();
                targets.add(target);
                forceFields.put(f, targets);
                activated.put(f, new HashMap<String, Boolean>());
                activated.get(f).put(target, false);
            }
            return true;
        } catch (Exception e) {
            Bukkit.getLogger().info("Failed to add forcefield type: " + e.toString());
            return false;
        }
    }

    public Boolean removeForcefield(ForcefieldType f) {
        try {
            if (forceFields.containsKey(f)) {
                forceFields.remove(f);
                activated.remove(f);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            Bukkit.getLogger().info("Failed to remove forcefield: " + e.toString());
            return false;
        }
    }

    public Boolean removeForcefieldTarget(ForcefieldType f, String target) {
        try {
            if (forceFields.containsKey(f)) {
                if (forceFields.get(f).contains(target)) {
                    // Only the first matching name is removed; its inside flag stays in activated.
                    forceFields.get(f).remove(target);
                } else {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            Bukkit.getLogger().info("Failed to remove forcefield target: " + e.toString());
            return false;
        }
    }

}
