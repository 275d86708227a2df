/*
 * Holds the parameters of one calculation and offers static parsers that turn free text into lists
 * of pitches, gears and main translations. parsePitches and parseGears first cut "#" comments line
 * by line, and every parser scans with a regular expression, skipping text that does not match.
 * Gears written inside parentheses get numbered groups, all others group 0.
 */
package calmetra.model;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    List<Q> pitches = new LinkedList<>();
    List<Gear> gears;
    Q leadingSpindlePitch;
    List<Q> mainSpindleTranslations;
    int resultCount;
    Q maximumTolerance;
    int depth;
    Gear firstGear;

    public Request(List<Q> pitches,
                   Q leadingSpindlePitch,
                   List<Q> mainSpindleTranslations,
                   Q maximumTolerance,
                   int resultCount,
                   int depth,
                   List<Gear> gears,
                   Gear firstGear) {
        this.pitches = pitches;
        this.leadingSpindlePitch = leadingSpindlePitch;
        this.mainSpindleTranslations = mainSpindleTranslations;
        this.maximumTolerance = maximumTolerance;
        this.resultCount = resultCount;
        this.depth = depth;
        this.gears = gears;
        this.firstGear = firstGear;
    }

    /**
     * Keeps the part of each line before the first "#"; the −1 limit keeps empty pieces, so a line
     * that is only "#" still yields an element 0.
     */
    private static String filterComments(String text) {
        String[] rows = text.split("\n");
        String ret = "";
        for(String row:rows){
            String[] splitted = row.split("#", -1);
            ret+=splitted[0]+"\n";
        }
        return ret;
    }
    public List<Q> getPitches(){return pitches;}
    public int getDepth(){return this.depth;}
    public Q getLeadingSpindlePitch(){return leadingSpindlePitch;}
    public List<Q> getMainSpindleTranslations(){return mainSpindleTranslations;}
    public int getResultCount(){return resultCount;}
    public Q getMaximumTolerance(){return maximumTolerance;}
    public String toString(){
        String ret = "Request:\n";
        ret += "   Leading Spindle Pitch: "+leadingSpindlePitch+"\n";
        ret += "   main Spindle Translations: ";
        String s = "";
        for(Q cur: mainSpindleTranslations) {
            ret += s + cur;
            s = ", ";
        }
        ret+="\n";
        ret += "   Maximal Tolerance: "+maximumTolerance+"\n";
        ret += "   Depth: "+depth + "\n";
        ret += "   Pitches:\n";
        for(Q cur: pitches) {
            ret += "         "+cur + "\n";
        }
        return ret;
    }

    public List<Gear> getGears() {
        return this.gears;
    }


    public static List<Q> parsePitches(String s){
        List<Q> ret = new LinkedList<>();
        String p = "(?i)\\d+(\\s*\\/\\s*\\d+|(\\.|,)\\d+)?\\s*(mm|in|zoll|\")";
        Pattern pattern = Pattern.compile(p);
        // Whitespace may stand before the unit and around a fraction's "/", so "1 mm" still
        // matches; only numbers followed by a unit are taken, and bare numbers are skipped.
        Matcher matcher = pattern.matcher(filterComments(s));
        while (matcher.find()) {
            // Whitespace is removed, e.g. "1 / 8 in" becomes "1/8in" and is stored as 127/40 mm.
            ret.add(new QUnit(matcher.group().replaceAll("\\s","")));
        }
        return ret;
    }

    public static List<Gear> parseGears(String s) {
        s = filterComments(s);
        // Each "(...)" is a group, optionally followed by "!" that marks every gear inside it.
        String p = "\\((.*?)\\)(!?)";
        Pattern pattern = Pattern.compile(p);
        Matcher matcher = pattern.matcher(s);
        List<Gear> gears = new LinkedList<>();
        // Groups are numbered from 1 in order of appearance; 0 is left for gears outside
        // parentheses.
        int i = 1;
        while (matcher.find()) {
            String cur = matcher.group(1);
            boolean marked = !matcher.group(2).isEmpty();
            gears.addAll(generateGears(cur, i, marked));
            i++;
        }
        // Splitting on the same pattern leaves the text between groups, which goes to group 0;
        // e.g. "(20,25)! 30-32 40!" gives 20! and 25! in group 1, then 30, 31, 32 and 40! in group
        // 0.
        String[] noGroups = s.split(p);
        gears.addAll(generateGears(noGroups, 0, false));
        return gears;
    }

    static List<Gear> generateGears(String gearList, int group, boolean marked){
        String[] s = new String[1];
        s[0] = gearList;
        return generateGears(s, group, marked);
    }

    static List<Gear> generateGears(String[] gearList, int group, boolean markedParent){
        List<Gear> gears = new LinkedList<>();
        for(String g: gearList) {
            // A token is a number or an inclusive range "a-b", with an optional "!" marking only
            // that token; a range whose first number is greater adds nothing.
            String p = "((\\d+-\\d+)|(\\d+))(!?)";
            Pattern pattern = Pattern.compile(p);
            Matcher matcher = pattern.matcher(g);
            while (matcher.find()) {
                String element = matcher.group();
                element = element.trim();
                boolean marked = markedParent;
                // A token's own "!" can only set the mark, never clear one inherited from its
                // group.
                if(element.matches("((\\d+)|(\\d+-\\d+))!")){
                    element = element.replace("!","");
                    marked = true;
                }
                if (element.matches("\\d+")) {
                    gears.add(new Gear(Integer.parseInt(element), group, marked));
                }
                else if (element.matches("\\d+-\\d+")) {
                    String[] curSplitted = element.split("-");
                    int first = Integer.parseInt(curSplitted[0]);
                    int last = Integer.parseInt(curSplitted[1]);
                    for (int i = first; i <= last; i++)
                        gears.add(new Gear(i, group, marked));
                }
            }
        }
        return gears;
    }

    public Gear getFirstGear() {
        return firstGear;
    }

    /**
     * This parser does not cut "#" comments, so digits after a "#" are read as well.
     */
    public static List<Q> parseMainTranslation(String s) {
        List<Q> ret = new LinkedList<>();
        // Each number or fraction becomes a plain Q, so "1/2, 3" gives 1/2 and 3 and "1, 2" gives 1
        // and 2; spaces inside a fraction are removed before parsing.
        String p = "((\\d+(\\s*\\/\\s*|\\.|,)\\d+)|\\d+)";
        Pattern pattern = Pattern.compile(p);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            ret.add(new Q(matcher.group().replaceAll("\\s","")));
        }
        return ret;
    }
}
