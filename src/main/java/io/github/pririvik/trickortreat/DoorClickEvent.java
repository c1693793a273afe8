/*
 * Tracks one knock sequence by one player on one registered door and is kept in
 * ClickListener.interactions. It stores both leaves' lower-block coordinates (x2 to z2 are 0 for a
 * single door), the world, the side knocked from, the door id, the latest knock time and a count
 * that starts at 1.
 */
package io.github.pririvik.trickortreat;

import java.util.Date;

public class DoorClickEvent {
    
    String player;
    String direction;
    
    String world;
    
    int x1;
    int y1;
    int z1;
    int x2;
    int y2;
    int z2; 
    
    int id;
    
    long time;
    
    private int times;
    
    boolean dub;
    
    public DoorClickEvent(int x1P, int y1P, int z1P, boolean dubP,
            int x2P, int y2P, int z2P, long timeP, 
            String playerP, String directionP, String worldP, int idP) {
        x1 = x1P;
        y1 = y1P;
        z1 = z1P;
        x2 = x2P;
        y2 = y2P;
        z2 = z2P;        
        time = timeP;
        player = playerP;
        direction = directionP;
        world = worldP;
        times = 1;
        id = idP;
        dub = dubP;
    }
    
    /**
     * Records a knock: the 2.5 s expiry restarts from now, and the incremented count is returned.
     */
    public int incClick() {
        Date now = new Date();
        time = now.getTime();
        times++;
        return times;
    }
    
}
