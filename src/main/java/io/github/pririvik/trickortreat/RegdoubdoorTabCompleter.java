package io.github.pririvik.trickortreat;

/**
 * Like RegdoorTabCompleter for six arguments: x, y, z of the first door, then of the second.
 */
public class RegdoubdoorTabCompleter extends RegdoorTabCompleter {

    public RegdoubdoorTabCompleter() {
        super(6);
    }

}
