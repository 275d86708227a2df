/*
 * Holds the gears that share one tooth count, refusing others with an IOException, and hands them
 * out from the front of the list: pop takes the first gear, pop(group) the first of a group, and
 * get(group) finds one without removing it.
 */
package calmetra.model;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SimilarGears{
    private List<Gear> list = new LinkedList<Gear>();
    private int sprocketCount;

    public SimilarGears(int sprocketCount){
        this.sprocketCount = sprocketCount;
    }

    public void push(Gear g) throws IOException{
        if(g.getSprocketCount()==this.sprocketCount)
            list.add(g);
        else
            throw new IOException("wrong sprocket count");
    }
    public List<Gear> getGears(){return this.list;}
    public boolean isEmpty(){return this.list.isEmpty();}
    /**
     * Returns null rather than throwing when the list is empty.
     */
    public Gear pop(){if(this.list.isEmpty())
            return null;
        else
            return this.list.remove(0);
    }
    public Gear top(){
        if(this.list.isEmpty())
            return null;
        else
            return this.list.get(0);
    }
    public int getSize(){
        return this.list.size();
    }
    public String toString(){
        return "Sprockets: "+this.sprocketCount+" Count: "+this.list.size();
    }
    public Gear pop(int group) {
        if(this.list.isEmpty())
            return null;
        else{
            int i = 0;
            for(Gear g: this.list){
                if(g.getGroup()==group)
                    return this.list.remove(i);
                i++;
            }
            return null;
        }
    }
    public Gear get(int group){
        for(Gear g: this.list){
            if(g.getGroup()==group)
                return g;
        }
        return null;
    }

    public List<Gear> removeAllDifferent(){
        List<Gear> ret = new LinkedList<>();
        // group is never changed, so every gear with group 0 or above is moved to the result in
        // list order.
        int group = -1;
        Iterator<Gear> gIt = list.iterator();
        while(gIt.hasNext()){
            Gear g = gIt.next();
            if(g.getGroup() > group){
                // Removing through the iterator lets the loop go on over the shrinking list.
                gIt.remove();
                ret.add(g);
            }
        }
        return ret;
    }
}
