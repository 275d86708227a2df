/*
 * Pairs a driving gear with a driven gear whose ratio is driving teeth over driven teeth, reduced
 * by Q, and both equality and ordering look only at that ratio.
 */
package calmetra.model;

public class GearPair implements Comparable<GearPair>{
    Q translation;
    Gear g1;
    Gear g2;

    public GearPair(Gear g1, Gear g2){
        this.g1 = g1;
        this.g2 = g2;
        this.translation = new Q(g1.getSprocketCount(), g2.getSprocketCount());
    }
    public synchronized Q getTranslation(){return this.translation;}
    public String toString(){ return g1.toString()+" / "+g2.toString(); }
    @Override
    public synchronized boolean equals(Object o) {
        if(o != null && o instanceof GearPair) {
            GearPair that = (GearPair)o;
            // So 20/40 and 30/60 are equal, both being 1/2, even though the gears differ.
            return that.translation.equals(this.translation);
        }
        return false;
    }
    @Override
    public synchronized int compareTo(GearPair that) {
        return this.translation.compareTo(that.translation);
    }

    public Gear getFirst() {
        return g1;
    }
    public Gear getSecond(){
        return g2;
    }
}
