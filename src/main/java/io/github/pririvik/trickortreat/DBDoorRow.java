/*
 * Holds one registered_doors row as cached in Trickortreat.results: its door_id, each leaf's x, z
 * and two y values, the world, the stored knock side, and whether the row is a double door. The
 * double-door flag decides whether the second leaf's fields are shown.
 */
package io.github.pririvik.trickortreat;

public class DBDoorRow {
    
    int rowID;
    int door1x;
    int door1y1;
    int door1y2;
    int door1z;
    int door2x;
    int door2y1;
    int door2y2;
    int door2z;
    boolean doubleDoor;
    
    String world;
    String direction;
    
    public DBDoorRow(int rowIDP, int door1xP, int door1y1P, int door1y2P,
            int door1zP, int door2xP, int door2y1P, int door2y2P, int door2zP,
            String worldP, String directionP, boolean doubleDoorP) {
        rowID = rowIDP;
        door1x = door1xP;
        door1y1 = door1y1P;
        door1y2 = door1y2P;
        door1z = door1zP;
        door2x = door2xP;
        door2y1 = door2y1P;    
        door2y2 = door2y2P;   
        door2z = door2zP;
        world = worldP;
        direction = directionP;
        doubleDoor = doubleDoorP;
    }
    
}
