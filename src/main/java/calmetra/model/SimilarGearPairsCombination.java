/*
 * Multiplies the translations of a chain of pair groups, caching the product as a number for quick
 * comparison; the product starts at 1 while the cached value stays 0 until the first group is
 * added.
 */
package calmetra.model;

import java.util.LinkedList;
import java.util.List;

public class SimilarGearPairsCombination {
    List<SimilarGearPairs> pairs = new LinkedList<>();
    Q translation = new Q(1);
    double translationF;
    public SimilarGearPairsCombination(){
    }
    public SimilarGearPairsCombination clone(){
        // The copy gets its own list but the same group objects, and its product is recomputed by
        // re-adding them.
        SimilarGearPairsCombination gc = new SimilarGearPairsCombination();
        for(SimilarGearPairs p: pairs)
            gc.addSimilarGearPairs(p);
        return gc;
    }

    public void addSimilarGearPairs(SimilarGearPairs sgc){
        pairs.add(sgc);
        translation = translation.multiply(sgc.getTranslation());
        translationF = translation.getFloat();
    }

    public List<SimilarGearPairs> getPairs(){return this.pairs;}

    public String toString(){
        String ret = "GearPairCombination:";
        for(SimilarGearPairs p: pairs){
            ret+="  "+p.translation;
        }
        return ret;
    }

    public Q getTranslation() {
        return translation;
    }

    public double getTranslationF() {
        return translationF;
    }
}
