/*
 * Holds one prize's name, placement and console command, with one leading slash stripped from the
 * command.
 */
package io.github.pririvik.trickortreat;

public class TrickTreat {
	String name;
	String where;
	String command;
	public TrickTreat(String nameP, String whereP, String commandP) {
		this.name = nameP;
		this.where = whereP;
		this.command = commandP;
		// Only the first slash goes: "//say hi" becomes "/say hi".
		if (this.command.charAt(0) == '/') {
			this.command = commandP.substring(1);
		}
	}
}
