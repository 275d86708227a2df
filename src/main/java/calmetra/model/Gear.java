/*
 * Holds one gear's tooth count, group number and mark flag; gears sort by group first and then by
 * tooth count, and print as the count with "!" appended when marked.
 */
package calmetra.model;

public class Gear implements Comparable<Gear> {
    private int sprocketCount;
    private int group;
    private boolean mark;

    public Gear(int sprocketCount, int group, boolean mark) {
        this.sprocketCount = sprocketCount;
        this.mark = mark;
        this.group = group;
    }
    public int getSprocketCount(){return this.sprocketCount;}

    public int getGroup() {
        return this.group;
    }

    public boolean isMarked() {
        return mark;
    }

    public String toString(){return new StringBuilder().
            append(sprocketCount).append(mark?"!":"").toString();}
    @Override
    public int compareTo(Gear other) {
        // The mark is not compared, so equal group and count give 0; group 1 with 20 teeth sorts
        // before group 1 with 30 teeth.
        if(this.group<other.group)
            return -1;
        else if(this.group == other.group) {
            if (this.sprocketCount < other.sprocketCount)
                return -1;
            else if(this.sprocketCount == other.sprocketCount)
                return 0;
        }
        return 1;
    }
}
