// Stand-in of the Bukkit API: only the members this project calls.
package org.bukkit.material;

public interface Openable {
    boolean isOpen();

    void setOpen(boolean open);
}
