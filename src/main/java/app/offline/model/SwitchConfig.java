/*
 * Switch setting read through Gson from the keys isOpen and disablelist, holding an on/off flag
 * and a set of disabled names.
 */
package app.offline.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class SwitchConfig {

    @SerializedName(value="isOpen")
    public final boolean open;

    @SerializedName(value="disablelist")
    public HashSet<String> disableList;

    public SwitchConfig(boolean open, HashSet<String> disableList) {
        this.open = open;
        this.disableList = disableList;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Creates the set lazily, since Gson leaves the field null when disablelist is absent.
     */
    public void addDisable(String name){
        if(disableList == null){
            disableList = new HashSet<>();
        }
        disableList.add(name);
    }

    /**
     * Returns false for a null or empty set; otherwise it checks for an exact string match.
     */
    public boolean isDisable(String name){
        return (disableList != null) && (disableList.size() != 0) && disableList.contains(name);
    }

    /**
     * The builder starts with an empty set, and build passes that same set to the config, so later
     * addDisable calls on the builder also change the built config.
     */
    public static class SwitchConfigBuilder{
        public boolean open;
        public HashSet<String> disableList;

        public SwitchConfigBuilder(boolean isOpen) {
            this.open = isOpen;
            disableList = new HashSet<>();
        }

        public SwitchConfigBuilder addDisable(String bizName) {
            this.disableList.add(bizName);
            return this;
        }

        public SwitchConfig build(){
            return new SwitchConfig(open, disableList);
        }
    }

}
