/*
 * Holds a player name and door id together with a last-interaction string and a count.
 */
package io.github.pririvik.trickortreat;

public class DBInteractRow {
    
    int dID;
    int numTimes;
    
    String pName;
    String lastI;
    
    public DBInteractRow(String pNameP, int dIDP, String lastIP, int numTimesP) {
        dID = dIDP;
        lastI = lastIP;
        numTimes = numTimesP;
        pName = pNameP;
    }
}
