/*
 * Holds one configured forcefield: its label, its type string (compared elsewhere, ignoring case,
 * against both, enter and exit), a radius, a repeat flag and its enter and exit command lists,
 * which are stored by reference.
 */
package me.symedex.Forcefield;

import java.util.ArrayList;

/**
 * No equals or hashCode is defined, so maps keyed by this class match only the same instance;
 * player data gets its types from the one instance per name held by the plugin.
 */
public class ForcefieldType {
    private String label, type;
    private ArrayList<String> enterCommands, exitCommands;
    private double radius;
    private boolean repeating;

    public ForcefieldType(String label, String type, boolean repeating, ArrayList<String> enterCommands, ArrayList<String> exitCommands, double radius) {
        this.type = type;
        this.label = label;
        this.repeating = repeating;
        this.enterCommands = enterCommands;
        this.exitCommands = exitCommands;
        this.radius = radius;
    }

    /**
     * getTarget and setTarget read and write the same type field as getType.
     */
    public String getTarget() {
        return type;
    }
    public boolean isRepeating() {
        return repeating;
    }

    public void setTarget(String t) {
        this.type = t;
    }

    public String getType() {return type;}
    public String getLabel() {
        return label;
    }
    public void setLabel(String l) {
        this.label = l;
    }
    public double getRadius() {
        return radius;
    }
    public void setRadius(double r) {
        this.radius = r;
    }
    public void setExitCommands(ArrayList<String> c) {
        this.exitCommands = c;
    }
    public ArrayList<String> getExitCommands() {
        return this.exitCommands;
    }

    public void setEnterCommands(ArrayList<String> c) {
        this.enterCommands = c;
    }
    public ArrayList<String> getEnterCommands() {
        return this.enterCommands;
    }


}
