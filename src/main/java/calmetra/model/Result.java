/*
 * Collects the settings a calculation ran with, its part results appended through addPartResults
 * in call order, and a run time set afterwards. The fields are public as well as having getters.
 * toString prints the leading spindle pitch, the main translations and each part result, but not
 * the duration, depth, result count or tolerance.
 */
package calmetra.model;

import java.util.LinkedList;
import java.util.List;

public class Result {
    public List<PartResult> partResults = new LinkedList<>();
    public Q leadingSpindlePitch;
    public List<Q> mainSpindleTranslations;
    public int resultCount;
    public int depth;
    public Q maximumTolerance;
    public long duration;
    public Result(Q leadingSpindlePitch,
                  List<Q> mainSpindleTranslations,
                  int resultCount,
                  Q maximumTolerance,
                  int depth){
        this.leadingSpindlePitch = leadingSpindlePitch;
        this.mainSpindleTranslations = mainSpindleTranslations;
        this.resultCount = resultCount;
        this.maximumTolerance = maximumTolerance;
        this.depth = depth;
    }

    public List<PartResult> getPartResults(){
        return this.partResults;
    }

    public Q getLeadingSpindlePitch() {
        return this.leadingSpindlePitch;
    }

    public List<Q> getMainSpindleTranslations() {
        return this.mainSpindleTranslations;
    }
    public int getResultCount() {
        return this.resultCount;
    }

    public int getDepth() {
        return this.depth;
    }

    public Q getMaximumTolerance() {
        return this.maximumTolerance;
    }

    public void addPartResults(PartResult partResult) {
        this.partResults.add(partResult);
    }

    public String toString() {
        String ret = "";
        ret += "Leitspindelsteigung: " + leadingSpindlePitch + "\n";
        ret += "Übersetzung(en) Haupt- zu Treiberspindel: ";
        // The separator is empty before the first entry, so items are joined as "a, b" with no
        // trailing comma.
        String s = "";
        for(Q cur: mainSpindleTranslations) {
            ret += s + cur;
            s = ", ";
        }
        ret+="\n";
        for(PartResult cur: partResults){
            // Each part result already ends with a newline, so the extra one leaves a blank line
            // between them.
            ret+=cur+"\n";
        }
        return ret;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    public long getDuration(){return duration;}
}
