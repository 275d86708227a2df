/*
 * Gathers gear pairs that share one exact translation; the first pair added fixes that translation
 * and caches its float value, and later pairs with any other translation are dropped without
 * notice.
 */
package calmetra.model;

import java.util.LinkedList;
import java.util.List;

public class SimilarGearPairs{
    Q translation;
    float translationF;
    List<GearPair> pairs = new LinkedList<>();

    public void add(GearPair g){
        if(this.translation==null) {
            translation = g.getTranslation();
            translationF = translation.getFloat();
            pairs.add(g);
        }
        else if(translation.equals(g.getTranslation())){
            pairs.add(g);
        }
    }

    public String toString(){
        String ret = "Elevation: "+translation+"\n";
        // Pairs are appended with no line break between them.
        for(GearPair p:pairs)
            ret += "    "+p.toString();
        return ret;
    }
    public Q getTranslation(){return this.translation;}
    public List<GearPair> getPairs(){return pairs;}

    public float getTranslationF() {
        return this.translationF;
    }
}
