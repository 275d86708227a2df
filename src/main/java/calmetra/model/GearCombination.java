/*
 * Builds a chain of gear pairs whose overall translation is the product of each pair's ratio,
 * updated as each pair is added. A combination keeps the precondition it was built for and a
 * difference that callers set afterwards, and sorting uses the absolute difference so the closest
 * combinations come first. Equality ignores pair order and groups, while contains reports whether
 * a gear object is already in use so a search can avoid placing one gear twice.
 */
package calmetra.model;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GearCombination implements Comparable<GearCombination> {

    public List<GearPair> pairs = new LinkedList<>();
    float difference;
    /**
     * Starts at 1 so the first added pair sets the product to that pair's own ratio.
     */
    Q translation = new Q(1);
    Q precondition;
    private Q mainTrans;
    private boolean hasMultipleTrans;

    public GearCombination(Q precondition){
        this.precondition = precondition;
    }
    public void setDifference(float difference){this.difference = difference;}
    public float getDifference(){return this.difference;}
    public void addGearPair(GearPair g){
        pairs.add(g);
        // Example: pairs 20/40 then 30/15 give 1 × 1/2 × 2 = 1.
        translation = translation.multiply(g.getTranslation());
    }
    public Q getTranslation(){return this.translation;}
    public Q getPreTranslation(){return this.mainTrans;}
    @Override
    public String toString(){
        String ret = "                      ";
        if(hasMultipleTrans)
            ret += "Vor-Übersetzung: "+mainTrans+": ";
        for (GearPair p:pairs)
            ret += "(" + p.toString()+") ";
        if(difference!=0){
            // The percentage is taken relative to translation × precondition minus the difference:
            // with 1.5 and a difference of 0.01, 0.01 / 1.49 × 100 gives about 0.67 %.
            float distancePercent =
                    difference/(translation.multiply(precondition).getFloat()-difference)*100 ;
            NumberFormat nf = DecimalFormat.getInstance();
            NumberFormat nf2 = DecimalFormat.getInstance();
            // getInstance may return a NumberFormat that is not a DecimalFormat, so the pattern is
            // applied only after the type check; the default locale still picks the decimal
            // separator.
            if(nf instanceof  DecimalFormat)
                ((DecimalFormat)nf).applyPattern("0.00000000");
            if(nf2 instanceof DecimalFormat)
                ((DecimalFormat)nf2).applyPattern("0.00");
            ret+=" Abw: "+nf.format(difference) +" mm ("+nf2.format(distancePercent)+"%)";
        }
        return ret+"\n";
    }
    public GearCombination clone(){
        // Re-adding each pair recomputes the translation; difference and main translation are not
        // carried into the copy.
        GearCombination gc = new GearCombination(precondition);
        for(GearPair p: pairs)
            gc.addGearPair(p);
        return gc;
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof GearCombination){
            GearCombination that = (GearCombination)o;
            if(that.pairs.size() == pairs.size()){
                int[] primaryA = new int[pairs.size()];
                int[] primaryB = new int[pairs.size()];
                int[] secondaryA = new int[pairs.size()];
                int[] secondaryB = new int[pairs.size()];
                Iterator<GearPair> itA = pairs.iterator();
                Iterator<GearPair> itB = that.pairs.iterator();
                int i = 0;
                while(itA.hasNext() && itB.hasNext()){
                    GearPair a = itA.next();
                    GearPair b = itB.next();
                    primaryA[i] = a.g1.getSprocketCount();
                    secondaryA[i] = a.g2.getSprocketCount();
                    primaryB[i] = b.g1.getSprocketCount();
                    secondaryB[i] = b.g2.getSprocketCount();
                    i++;
                }
                // Driving and driven counts are sorted separately, so (20/40)(30/15) equals
                // (30/15)(20/40); groups and marks play no part.
                Arrays.sort(primaryA);
                Arrays.sort(primaryB);
                Arrays.sort(secondaryA);
                Arrays.sort(secondaryB);
                for(int j = 0; j < primaryA.length; j++){
                    if(primaryA[j] != primaryB[j] || secondaryB[j] != secondaryA[j])
                        return false;
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public int compareTo(GearCombination compareObject) {
        if(Math.abs(difference)<Math.abs(compareObject.getDifference()))
            return -1;
        else if(Math.abs(difference)==Math.abs(compareObject.getDifference()))
            return 0;
        else return 1;
    }

    public boolean contains(GearPair g) {
        for(GearPair cur:pairs){
            // Gears are compared by object identity, so a different gear with the same tooth count
            // does not count as contained.
            if(cur.g1==g.g1 ||
                    cur.g2==g.g1 ||
                    cur.g1==g.g2 ||
                    cur.g2==g.g2){
                return true;
            }
        }
        return false;
    }

    public void setMainTrans(Q mainTrans, boolean hasMultipleTrans) {
        this.mainTrans = mainTrans;
        this.hasMultipleTrans = hasMultipleTrans;
    }

    public List<GearPair> getPairs() {
        return this.pairs;
    }
}
