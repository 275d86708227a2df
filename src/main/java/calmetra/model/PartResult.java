/*
 * Joins one pitch to the gear combinations found for it and prints the pitch line followed by each
 * combination, each of which ends its own line.
 */
package calmetra.model;

import java.util.LinkedList;
import java.util.List;

public class PartResult {
    private Q pitch;
    private List<GearCombination> combinations = new LinkedList<>();
    public PartResult(Q pitch, List<GearCombination> combinations){
        this.pitch = pitch;
        // The given list is stored as is, replacing the initial empty list.
        this.combinations = combinations;
    }
    public Q getPitch(){return this.pitch;}
    public List<GearCombination> getCombinations(){return this.combinations;}
    @Override
    public String toString(){
        String ret = "        Steigung: "+pitch+ "\n";
        for(GearCombination combination: combinations){
            ret += combination;
        }
        return ret;
    }
}
